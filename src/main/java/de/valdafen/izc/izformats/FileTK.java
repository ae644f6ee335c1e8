package de.valdafen.izc.izformats;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Collection of various static methods for reading/writing and general manipulation of files.
 */
public class FileTK {

	/**
	 * All members are static. The constructor is protected, so the class can still be subclassed.
	 */
	protected FileTK(){

	}


	/**
	 * 
	 * Generate directories needed to save a file to a specified path.
	 * <p>
	 * e.g.<br>
	 * '<code>C:\my\awesome\Documents\SpecialMemories\OldPeople.txt</code>'<br><br>
	 * 
	 * The '<code>C:\my\awesome\Documents\SpecialMemories\</code>' directory will be created 
	 * along with any parent directories needed to fulfill this path. Any relative or absolute 
	 * paths are fine, as long as the top most directory (in this example "<code>C:</code>") can 
	 * be referenced from the given path.
	 *</p><p>
	 * Please note that after executing this method any file you would like to save must be
	 * appended to the <i>'path'</i> variable after this method was execute as no file will be created!
	 * </p>
	 * @param f absolute or relative file pointing to a file.
	 */
	public static void ensuredirExistence(File f){

		// A bare file name has no parent component, so there is nothing to create.
		File fp = f.getParentFile();
		if (fp != null && !fp.exists()) fp.mkdirs();
	}

	/**
	 * 
	 * Generate directories needed to save a file to a specified path.
	 * <p>
	 * e.g.<br>
	 * '<code>C:\my\awesome\Documents\SpecialMemories\OldPeople.txt</code>'<br><br>
	 * 
	 * The '<code>C:\my\awesome\Documents\SpecialMemories\</code>' directory will be created 
	 * along with any parent directories needed to fulfill this path. Any relative or absolute 
	 * paths are fine, as long as the top most directory (in this example "<code>C:</code>") can 
	 * be referenced from the given path.
	 *</p><p>
	 * Please note that after executing this method any file you would like to save must be
	 * appended to the <i>'path'</i> variable after this method was execute as no file will be created!
	 * </p>
	 * @param path absolute or relative filepath pointing to a file.
	 */
	public static void ensuredirExistence(String path){
		FileTK.ensuredirExistence(new File(path));
	}

	/**
	 * Returns all files and their paths in a directory and its subdirectories which start with the given path to a 1d-String-Array.
	 * <br>
	 * Scanning is done recursively up to a depth of 40 directories.
	 * <p>
	 * 
	 * Please note:<br>
	 * The results are - absolutely speaking - just a large set of strings formated and arranged in paths like they could be parsed, 
	 * they do not represent actually existing paths or files!<br>
	 * Consequently filehandles <i>must be reopened</i> from these paths again.
	 * </p>
	 * @param path desired root directory for subsequent search
	 */
	public static String[] walkDirectoryRecursively(String path){
		return FileTK.walkDirectoryRecursively(path, 40);

	}

	/**
	 * Returns all files and their paths in a directory and its subdirectories which start with the given path to a 1d-String-Array.
	 * <br>
	 * Scanning is done recursively up to a depth of 40 directories.
	 * <p>
	 * 
	 * Please note:<br>
	 * The results are - absolutely speaking - just a large set of strings formated and arranged in paths like they could be parsed, 
	 * they do not represent actually existing paths or files!<br>
	 * Consequently filehandles <i>must be reopened</i> from these paths again.
	 * </p>
	 * @param path desired root directory for subsequent search
	 * @param verbose to print current scanned root directory to System out.
	 */
	public static String[] walkDirectoryRecursively(String path, boolean verbose){
		return FileTK.walkDirectoryRecursively(path, 40, verbose);

	}

	/**
	 * As {@link #walkDirectoryRecursively(String)} just with explicit recurse depth given.
	 * 
	 * @param path desired root directory for subsequent search
	 * @param recurseDepth depth of subdirectories that shall be scanned
	 */
	public static String[] walkDirectoryRecursively(String path, int recurseDepth){
		return FileTK.walkDirectoryRecursively(path, recurseDepth, false);

	}


	/**
	 * As {@link #walkDirectoryRecursively(String)} just with explicit recurse depth and verbose printout given.
	 * 
	 * @param path desired root directory for subsequent search
	 * @param recurseDepth depth of subdirectories that shall be scanned
	 * @param verbose to print current scanned root directory to System out.
	 */
	public static String[] walkDirectoryRecursively(String path, int recurseDepth, boolean verbose){

		ArrayList<String> data = new ArrayList<String>();
		int length = 0;
		String[] DirCnt = FileTK.getDirectoryContent(path);
		// getDirectoryContent returns null when the path cannot be listed, which yields an empty
		// result here.
		if (DirCnt == null){ return new String[0];}

		for (String string : DirCnt) {
			File f = new File(string);
			// Directories at the depth limit are still listed but not descended into. A
			// directory's own path always precedes its contents.
			if(f.isDirectory() && recurseDepth > 0){
				if (verbose){
					String s = "\rReading in:" + f.getPath();
					// pad with blanks so a longer previous line gets overwritten
					if(s.length() > length)length = s.length();
					else while (s.length()<length)s += " ";
					System.out.print(s);

				}
				String[] sdc = FileTK.walkDirectoryRecursively(string, recurseDepth-1, verbose);
				data.add(string);
				data.addAll(Arrays.asList(sdc));

			}else{
				data.add(string);
			}
		}
		String[] s = new String[0];
		return data.toArray(s);

	}

	/**
	 * Returns the Filename of a file without the absolute or relative path.
	 * 
	 * @param path
	 */
	public static String getFileName(String path){
		// Both a backslash and a slash are treated as separators. Without one, the whole string is returned.
		String fileName = path.substring(Math.max(path.lastIndexOf("\\"), path.lastIndexOf("/"))+1);
		return fileName;

	}

	/**
	 * Returns the file extension of a file based on the means of the last dot separator.
	 * 
	 * @param path
	 * @return the lower case extension, or null if there is none
	 */
	public static String getFileExt(String path){

		String ext = null;
		// Only a dot inside the file name counts, so "v1.2/README" has none.
		path = FileTK.getFileName(path);
		int i = path.lastIndexOf('.');

		// i > 0 gives no extension for names starting with a dot, e.g. ".cfg". The upper bound
		// rejects a trailing dot. "a.TXT" gives "txt".
		if (i > 0 &&  i < path.length() - 1) {
			ext = path.substring(i+1).toLowerCase();
		}
		return ext;
	}

	/**
	 * Returns the parent directory of the absolute form of the given path.
	 */
	public static String getFilePath(String path) {

		path = new File(path).getAbsolutePath();

		String result = path;
		// Example: "/x/y/f.txt" becomes "/x/y". A separator at index 0 is not used, so the
		// absolute path is returned unchanged.
		int i = path.lastIndexOf(File.separator);
		if (i > 0 &&  i < path.length() ){
			result = path.substring(0, i);
		}

		return result;
	}

	/**
	 * Prints a line to System out.
	 */
	private static void log(String line) {
		System.out.println(line);
	}

	/**
	 * Loads a file specified by parameter <i>path</i> and return it as 1D-String-Array. Default layout and end of file indicator is used for the file.
	 * @param path
	 */
	public static String[] fileload(String path){
		return fileload(path, true);
	}

	/**
	 * Loads a file specified by parameter <i>path</i> and return it as 1D-String-Array.
	 * @param path
	 * @param eofmark currently unused.
	 * @return the lines of the file, or a single "LMAA" entry if the file could not be read.
	 */
	public static String[] fileload(String path, boolean eofmark){ //TODO seriously recode this mess.
		String filedata = "";
		String[] filecnt;
		String zeile;

		try{
			// Any exception in this block, including a missing file, leads to the single "LMAA"
			// entry instead of a thrown error.
			FileReader fr = new FileReader(path);
			BufferedReader br = new BufferedReader(fr);

			ArrayList<String> lines = new ArrayList<String>();

			zeile = br.readLine();

			while (zeile != null){
				log(zeile);
				lines.add(zeile);
				filedata += zeile;
				filedata +="\n";
				zeile = br.readLine();
			}

			filecnt = lines.toArray(new String[0]); 
			fr.close();
		}catch (Exception ioe){
			log("noncritical internal error. Ignored");
			log(new File(path).getAbsolutePath());
			filecnt = new String[1];
			filecnt[0] = "LMAA";
		}

		log(filedata);
		return filecnt;

	}

	/**
	 * Writes/Overwrites the file at <i>path</i> with the content given in the String cnt.
	 * @param cnt containing the Data to be written to the File
	 * @param path path to save file to.
	 */
	public static void writeFile(String cnt, String path){
		writeFile(cnt, path, false);
	}

	/**
	 * Writes/Overwrites the file at <i>path</i> with the content given in the String cnt.
	 * @param cnt containing the Data to be written to the File
	 * @param path path to save file to.
	 * @param app true to append to the file instead of overwriting it.
	 */
	public static void writeFile(String cnt, String path, boolean app){

		FileWriter fw = null;
		try {
			// Parent directories are not created here. Failures are only logged, so callers cannot
			// detect them.
			new File(path).createNewFile();
			fw = new FileWriter(path, app);
			fw.write(cnt);
		} catch (IOException e) {
			log("Konnte Datei nicht erstellen");
			e.printStackTrace();
		}
		finally {
			// fw stays null if opening failed, so there is nothing to close.
			if (fw != null) {
				try {
					fw.close();
				}
				catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Check the Directories specified by parameter: path
	 */
	public static boolean checkDirExist(String path){

		File f = new File(path);

		// Also true for an existing plain file, since only existence is checked.
		if (!f.exists()) {
			return false;
		} 

		return true;
	}

	/**
	 *<p>Generates a String Array with the full paths of all files and directories in the directory specified by the path. 
	 * If the path can't be listed, null is returned.
	 * 
	 * @param path 
	 * @return A Array of type String.
	 */
	public static String[] getDirectoryContent(String path){

		return getDirectoryContent(path, false);
	}

	/**
	 * <p>Generates a String Array with all files and directories in the directory specified by the path.</p>
	 * 
	 *<p>
	 * If the path can't be listed, null is returned.
	 * Depending on the boolean skipPrePath the prepath is urn-packed into the return path list or not.
	 * </p>
	 * 
	 * @param path 
	 * @param skipPrePath true to skip packing the dir pre path into the return filetree
	 * @return A Array of type String.
	 */
	public static String[] getDirectoryContent(String path, boolean skipPrePath){

		File f = new File(path);
		File[] dirtmpf;
		// listFiles returns null if the path is not a directory or cannot be read. The resulting
		// NullPointerException below is caught and null is returned.
		dirtmpf = f.listFiles();
		log(path);

		String[] ret = null;
		try {
			// Sorted by name, as Windows lists them, so the order is the same on every platform.
			Arrays.sort(dirtmpf);
			ret = new String[dirtmpf.length];

			for (int i = 0; i < dirtmpf.length; i++) {
				String tmp = dirtmpf[i].getPath();
				// Entries whose path is shorter than the given path are not stored and stay null
				// in the array.
				if (tmp.length() < path.length()){continue;}
				ret[i] = tmp;
				if (skipPrePath){
					ret[i] = FileTK.getFileName(tmp);
				}
			}
		}
		catch(NullPointerException e) {
			log("LMAA|"+path);}

		return ret;
	}

	/**
	 * Get the path relative to the given base path.
	 * 
	 * @param absolutePath
	 * @param basePath 
	 */
	public static String getRelativePath(String absolutePath, String basePath) {
		// The private overload splits only on backslashes, so both paths are normalised first. The
		// result is converted back to the platform separator afterwards.
		absolutePath = absolutePath.replace("/", "\\");
		basePath = basePath.replace("/", "\\");
		String rpath = getRelativePath(absolutePath, basePath, 0);
		return rpath==null?rpath:rpath.replace("\\", File.separator);
	}

	/**
	 * Removes a number of elements from an array and returns the shortened array. The element are removed from the front of the array.
	 * 
	 * @param toTrunc
	 * @param number number of items to truncate
	 * @param fromBack true to truncate from the end instead of the front.
	 * @throws IllegalArgumentException if the number provided is invalid.
	 */
	public static Object[] truncateArray(Object[] toTrunc, int number, boolean fromBack) {

		// At least one element must remain. Example: length 5 and number 2 keep indices 0..2 from
		// the back, or 2..4 from the front.
		if(!(toTrunc.length-number>=1))throw new IllegalArgumentException("Shortened Array to zero or lower!!!");
		Object[] out = new Object[toTrunc.length-number];

		if(fromBack){
			for(int i=0;i<toTrunc.length-number;i++){
				out[i] = toTrunc[i];
			}
		}else{

			for(int i=0;i<toTrunc.length-number;i++){
				int j = i+number;
				out[i] = toTrunc[j];
			}
		}

		return out;

	}

	/**
	 * internal
	 * @param absolutePath
	 * @param basePath
	 * @param recurses
	 */
	private static String getRelativePath(String absolutePath, String basePath,int recurses){

		String replace = null;
		String unRegex = null;
		String internalPath = "";
		String parsedPath = "";
		boolean err = false;

		// If both paths are null, the empty string is returned.
		if(!(absolutePath==null && basePath==null)){
			if(recurses>0){
				try{
					// Each deeper level drops the last component of the base it was given, so the
					// base shrinks by one directory per recursion.
					String[] pathSplit = basePath.split("\\\\");
					Object[] psplit = truncateArray(pathSplit, 1, true); 
					for(Object o:psplit){
						internalPath += o+"\\";
					}

					String replaceTemp = "";
					for(int i=0;i<recurses;i++)replaceTemp += "\\.\\.\\"+"\\";
					replace = "\\.\\"+"\\"+ replaceTemp;					
					unRegex = "^"+Pattern.quote(internalPath);

					log("Aha");
				}catch (Exception ex){
					// When the base has only one component, truncateArray throws. With no pattern
					// set, the replaceAll below then fails, and the calling level keeps its own
					// unchanged result.
					err = true;
					log("FickDich");
					ex.printStackTrace();
				}

			}else{
				internalPath = basePath;
				replace = "\\.\\"+"\\";
				// Only the whole base at the start counts: \x\pack does not match \x\packing\f.txt.
				unRegex = "^"+Pattern.quote(basePath)+"(?=\\\\|$)";
			}

			// The replacement goes through regex replacement syntax, where a backslash escapes the
			// next character, so the string built above yields ".\" plus one "..\" per level.
			// Example: base C:\a\b and path C:\a\c\f.txt do not match at level 0. Level 1 strips
			// "b" to get base C:\a\ and yields .\..\c\f.txt.
			parsedPath = absolutePath.replaceAll(unRegex, replace);
			log(parsedPath);

			// No occurrence of the base was found, so retry one directory higher with one more
			// "..\" in front.
			if(parsedPath.equals(absolutePath)){
				recurses = recurses+1;
				String parsedPath2 = null;
				try{
					parsedPath2 = getRelativePath(absolutePath, internalPath, recurses);
				}
				catch(Exception ex){
					log("Arschfotze");
				}
				if(parsedPath2!=null){
					parsedPath=parsedPath2;
				}
			}

		}

		if(err==true)parsedPath = null;

		return parsedPath;
	}

	/**
	 * Diese Methode kopiert eine Datei.
	 * @param in source file
	 * @param out target file
	 */

	public static void kopierpaste(File in, File out){

		FileChannel inChannel = null;
		FileChannel outChannel = null;

		try{
			inChannel = new FileInputStream(in).getChannel();
			// FileOutputStream truncates an existing target before the copy.
			outChannel = new FileOutputStream(out).getChannel();
			inChannel.transferTo(0, inChannel.size(),
					outChannel);
		}
		catch(IOException e){
			e.printStackTrace();
			System.err.println("Kopiererei geerrort");
		}
		finally{
			// Each channel is closed on its own, so a failing close on one does not skip the
			// other. Errors are printed, not rethrown.
			if(inChannel!=null){
				try{
					inChannel.close();
				}
				catch(IOException ex){
					ex.printStackTrace();
				}
			}
			if(outChannel!=null){
				try{
					outChannel.close();
				}
				catch(IOException ex){
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Checks whether a path points to a directory or not.
	 * 
	 * @param path
	 * @return true if <i>path</i> designates a directory false if <i>path</i> is a file or non-existent.
	 */
	public static boolean isDir(String path){
		return new File(path).isDirectory();
	}

	/**
	 * Kills a directory and any subdirectories within so use with care.
	 * 
	 * @param path
	 */
	public static void verzeichnisKillen(File path){

		if(path.exists()){
			for(File file : path.listFiles()){
				// Contents go first because File.delete does not remove a non-empty directory.
				if(file.isDirectory()) 
					verzeichnisKillen(file);
				file.delete();
			}
			path.delete();
		}
	}

	/**
	 * Converts a plain text file to a String object.
	 * 
	 * @param path the path of the file to be opened
	 * @return File content string
	 * @throws IOException
	 */
	public static String fileAsString(String path) throws FileNotFoundException, IOException {
		return fileAsString( new File(path) );		
	}

	/**
	 * Converts a plain text file to a String object.
	 * 
	 * @param path the file to be opened
	 * @return File content string
	 * @throws IOException
	 */
	public static String fileAsString(File path) throws FileNotFoundException, IOException {
		// CharBuffer capacity is an int, so longer files cannot be buffered. The buffer is sized
		// from the byte length.
		if( path.length() > Integer.MAX_VALUE ){
			throw new IOException(" File too large for specified operation");
		}
		FileReader fr = new FileReader(path);				
		CharBuffer c = CharBuffer.allocate((int) path.length());
		try {
			fr.read(c);
		} finally {
			fr.close();
		}
		// After read the position sits behind the data. toString returns position..limit, so the
		// limit is set to what was read and the position reset to 0.
		c.flip();


		System.out.println(path.length()+"|"+c.length());

		return c.toString();
	}

}
