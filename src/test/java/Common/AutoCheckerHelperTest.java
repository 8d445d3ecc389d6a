/*
 * Tests how GetWidthAndGen reads the lspci listing. One device beside a known host bridge yields
 * that device's width and generation with an empty message. Two new devices, no new device, or a
 * missing width or link status line each yield a null pair and a fixed reason text.
 */
package Common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * Runs GetWidthAndGen against stubs/lspci, which surefire puts first on PATH and which reads the
 * listing that each test writes to LSPCI_FILE.
 */
public class AutoCheckerHelperTest
{
	private static final String HOST_BRIDGE = "00:00.0 Host bridge: Intel Corporation 2nd Generation Core Processor Family DRAM Controller (rev 09)\n";
	private static final String CARD = "01:00.0 Mass storage controller: PCIe extension card (rev 01)\n"
		+ "\tLnkCap:\tPort #0, Speed 8GT/s, Width x4, ASPM L1\n"
		+ "\tLnkSta:\tSpeed 5GT/s, Width x2, TrErr- Train-\n";

	/**
	 * Each call overwrites the LSPCI_FILE listing, joining the device blocks with newlines, so
	 * every assertion sees only the devices passed to that call.
	 */
	private static Pair<Pair<Integer, Integer>, String> GetWidthAndGen(String... devices)
		throws IOException
	{
		Files.writeString(Path.of(System.getenv("LSPCI_FILE")), String.join("\n", devices));
		return AutoCheckerHelper.GetWidthAndGen();
	}

	@Test
	public void CardBesideKnownDevicesGivesItsLinkStatus()
		throws IOException
	{
		Pair<Pair<Integer, Integer>, String> result = GetWidthAndGen(HOST_BRIDGE, CARD);
		// The status line decides, not the capability line: Width x2 gives 2 and Speed 5GT/s gives
		// generation 2, although LnkCap advertises x4 at 8GT/s.
		assertEquals(2, result.First().First());
		assertEquals(2, result.First().Second());
		assertEquals("", result.Second());
	}

	@Test
	public void NoSingleUnknownDeviceOrUnreadableLinkGivesMessage()
		throws IOException
	{
		// A second copy of the card at 02:00.0 makes two unknown devices, so no link is read.
		Pair<Pair<Integer, Integer>, String> twoCards = GetWidthAndGen(HOST_BRIDGE, CARD, CARD.replace("01:00.0", "02:00.0"));
		assertNull(twoCards.First());
		assertEquals("Found more then one new devices.", twoCards.Second());

		Pair<Pair<Integer, Integer>, String> knownOnly = GetWidthAndGen(HOST_BRIDGE);
		assertNull(knownOnly.First());
		assertEquals("Not connected extension", knownOnly.Second());

		// Removing only the status width is enough to fail parsing, even though LnkCap still
		// carries Width x4.
		Pair<Pair<Integer, Integer>, String> noWidth = GetWidthAndGen(HOST_BRIDGE, CARD.replace("Width x2, ", ""));
		assertNull(noWidth.First());
		assertEquals("Parsing error", noWidth.Second());

		Pair<Pair<Integer, Integer>, String> noLinkStatus = GetWidthAndGen(HOST_BRIDGE, CARD.replaceAll("\tLnkSta:.*\n", ""));
		assertNull(noLinkStatus.First());
		assertEquals("Parsing error", noLinkStatus.Second());
	}
}
