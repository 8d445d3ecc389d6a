/*
 * Finds the single PCI device that is not in a fixed list of expected lspci entries, then reads
 * its PCIe link width and speed from verbose lspci output. GetWidthAndGen runs lspci through
 * ShellHelper and strips the bus address from each line. A line counts as new when the rest of it
 * is not found in any listed entry, and exactly one new line is required. The result pairs (width,
 * generation) with an empty message, or null with an error message.
 */
package Common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoCheckerHelper
{
	/**
	 * A device line is known when its text after the bus address is a substring of any entry here,
	 * so a shortened line still matches.
	 */
	private static String[] LS_PCI_WITHOUT_EXTENSION =
		{
			"Host bridge: Intel Corporation 2nd Generation Core Processor Family DRAM Controller (rev 09)",
			"PCI bridge: Intel Corporation Xeon E3-1200/2nd Generation Core Processor Family PCI Express Root Port (rev 09)",
			"VGA compatible controller: Intel Corporation 2nd Generation Core Processor Family Integrated Graphics Controller (rev 09)",
			"USB controller: Intel Corporation 7 Series/C210 Series Chipset Family USB xHCI Host Controller (rev 04)",
			"Communication controller: Intel Corporation 7 Series/C210 Series Chipset Family MEI Controller #1 (rev 04)",
			"Serial controller: Intel Corporation 7 Series/C210 Series Chipset Family KT Controller (rev 04)",
			"Ethernet controller: Intel Corporation 82579LM Gigabit Network Connection (rev 04)",
			"USB controller: Intel Corporation 7 Series/C210 Series Chipset Family USB Enhanced Host Controller #2 (rev 04)",
			"Audio device: Intel Corporation 7 Series/C210 Series Chipset Family High Definition Audio Controller (rev 04)",
			"PCI bridge: Intel Corporation 7 Series/C210 Series Chipset Family PCI Express Root Port 1 (rev c4)",
			"PCI bridge: Intel Corporation 7 Series/C210 Series Chipset Family PCI Express Root Port 7 (rev c4)",
			"USB controller: Intel Corporation 7 Series/C210 Series Chipset Family USB Enhanced Host Controller #1 (rev 04)",
			"PCI bridge: Intel Corporation 82801 PCI Bridge (rev a4)",
			"ISA bridge: Intel Corporation Q77 Express Chipset LPC Controller (rev 04)",
			"SATA controller: Intel Corporation 7 Series/C210 Series Chipset Family 6-port SATA Controller [AHCI mode] (rev 04)",
			"SMBus: Intel Corporation 7 Series/C210 Series Chipset Family SMBus Controller (rev 04)",
			"Ethernet controller: Intel Corporation 82574L Gigabit Network Connection\n",
		};

	public static Pair<Pair<Integer, Integer>, String> GetWidthAndGen()
	{
		String[] result = ShellHelper.RunShellCommand("lspci").split("\n");
		String busAddres = "";
		for (String line : result)
		{
			// Lines without a space, such as a trailing empty line, are skipped, which also keeps
			// indexOf from handing -1 to substring.
			if (!line.contains(" "))
				continue;
			boolean newLine = true;
			String lineWithoutBusAdress = line.substring(line.indexOf(" ")).trim();
			for (String s : LS_PCI_WITHOUT_EXTENSION)
			{
				if (s.contains(lineWithoutBusAdress))
				{
					newLine = false;
					break;
				}
			}
			if (newLine)
			{
				// A second unknown device ends the search with an error rather than picking one of
				// them.
				if (!busAddres.isEmpty())
				{
					return new Pair<Pair<Integer, Integer>, String>(null, "Found more then one new devices.");
				}
				else
				{
					busAddres = line.substring(0, line.indexOf(" ")).trim();
				}
			}
		}
		if (busAddres.isEmpty())
		{
			return new Pair<Pair<Integer, Integer>, String>(null, "Not connected extension");
		}
		String lspci = ShellHelper.RunShellCommand("lspci -vv -s " + busAddres);
		if (!lspci.contains("LnkSta:"))
			return new Pair<Pair<Integer, Integer>, String>(null, "Parsing error");
		// Cutting at "LnkSta:" makes the patterns match the current link status instead of earlier
		// capability lines. For example, "Speed 5GT/s, Width x4," yields speed 5, generation 2,
		// width 4.
		String LnkSta = lspci.substring(lspci.indexOf("LnkSta:"));

		Matcher speed = Pattern.compile("Speed ([0-9.]+).+").matcher(LnkSta);
		if (!speed.find())
			return new Pair<Pair<Integer, Integer>, String>(null, "Parsing error");
		Matcher width = Pattern.compile("Width x([0-9]+),.+").matcher(LnkSta);
		if (!width.find())
			return new Pair<Pair<Integer, Integer>, String>(null, "Parsing error");
		// Number conversion failures land in the catch and become a parsing error.
		try
		{
			return new Pair<Pair<Integer, Integer>, String>(new Pair<Integer, Integer>(Integer.valueOf(width.group(1)), PcieSpeedToGeneration(Double.valueOf(speed.group(1)))), "");
		}	catch (Throwable ex)
		{
			return new Pair<Pair<Integer, Integer>, String>(null, "Parsing error");
		}	
	}

	/**
	 * Speeds are compared exactly, and any unlisted speed maps to 0 instead of an error.
	 */
	private static int PcieSpeedToGeneration(Double speed)
	{
		if (2.5 == speed)
			return 1;
		if (5 == speed)
			return 2;
		if (8 == speed)
			return 3;
		if (16 == speed)
			return 4;
		return 0;
	}
	
}
