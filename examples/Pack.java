import de.valdafen.izc.izformats.IZPackage;

/**
 * Packs a folder into one archive and prints its entries.
 * Run: java -cp target/izformats.jar examples/Pack.java FOLDER ARCHIVE
 */
public class Pack
{
	public static void main(String[] args)
	{
		// The archive path comes first here and the folder second, the reverse of the command-line
		// order.
		IZPackage.wrapArchive(args[1], args[0]);
		IZPackage archive = new IZPackage(args[1]);
		for (String entry : archive.getFileList())
		{
			System.out.println(entry);
		}
		archive.unload();
	}
}
