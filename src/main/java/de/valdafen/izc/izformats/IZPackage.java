/*
 * Reads and writes a single-file archive: a 7-byte magic header, then at byte 8 a big-endian table
 * length and entry count, one record per entry (name, raw size, stored size, data offset, flags),
 * and the file data packed back to back. createArchive writes a provisional table, streams each
 * file in either raw or through GZIP via a pipe and a producer thread, then rewrites the table
 * with the real stored sizes and offsets. preloadHeader parses the table into parallel arrays
 * indexed by entry; the extract methods seek to an entry's offset and copy its stored bytes,
 * gunzipping through a consumer thread when both low flag bits are set. One RandomAccessFile stays
 * open from construction until unload.
 */
package de.valdafen.izc.izformats;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class IZPackage
{
	/**
	 * Magic header (7 bytes), file information header starting at byte 8:
	 *1. 	int headerlength (bytes)
	 *2. int header element count (fcount) 
	 * FOREACH Element in header:
	 * 3. BYTE filename length (flength)
	 * 4. flength bytes filename
	 * 5. long uncompressed filesize (filesize)
	 * 6. long compressed filesize
	 * 7. long file offset pointers (unsigned)
	 *    Index of first byte to read file data
	 * 8. int flags
	 * END
	 * datachunks (compressed or not)
	 * EOF
	 */
	static final byte[] magicHeader = new byte[] { 0x00, 0x14, 0x19, 0x40,(byte) 0xFA,(byte) 0xC4, 0x0A };
	/**
	 * Copy unit for every read and write loop in both directions; the last chunk of an entry is
	 * cut to the remainder so reading stops at the entry's end.
	 */
	public static final int CHUNK_SIZE = 4096;
	private String packageToRead;
	private RandomAccessFile archive = null;
	/**
	 * Parallel per-entry arrays filled by preloadHeader; index i in each describes the same entry,
	 * in table order, and all stay null until a table is parsed.
	 */
	private String[] header_fnames = null;
	private long[] header_fsizes = null;
	/**
	 * Bytes the entry occupies in the data area: the raw size for stored files, the GZIP output
	 * size otherwise; extraction reads exactly this many bytes.
	 */
	private long[] header_fcompsizes = null;
	
	private long[] header_foffsets = null;
	private int[] header_flags = null;
	public IZPackage(String path)
	{
		packageToRead = path;
		try {
			// Mode rwd creates the file if it is missing and makes each content write reach the
			// device before returning.
			this.archive =new RandomAccessFile(packageToRead, "rwd");
			// The table is parsed only when FileTK.checkDirExist accepts the path; otherwise the
			// header arrays stay null until createArchive fills them.
			if (FileTK.checkDirExist(path))this.preloadHeader();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Parses the entry table into the header arrays, reading integers big-endian (ByteBuffer's
	 * default), which matches how createArchive wrote them; an IOException is swallowed and leaves
	 * the previous arrays in place.
	 */
	void preloadHeader()
	{
		try {
			this.archive.seek(8);
			byte[] hr = new byte[4];
			// Read header (infodata) size
			archive.readFully(hr);
			// hs counts only the records starting at byte 16, not the length and count fields
			// themselves.
			int hs = ByteBuffer.allocate(4).put(hr).getInt(0);
			
			// Read file info element count
			this.archive.seek(12);
			byte[] fc = new byte[4];
			archive.readFully(fc);
			int elemcount = ByteBuffer.allocate(4).put(fc).getInt(0);
			
			
			// Read header of the archive
			this.archive.seek(16);
			byte[] hdrr = new byte[hs];
			archive.readFully(hdrr);
			// The absolute get calls index from 0 here, so pos is an offset within the table, not
			// within the file.
			ByteBuffer hdr = ByteBuffer.allocate(hs).put(hdrr);
			
			
			int pos = 0;
			String[] filenames = new String[elemcount];
			int[] flags = new int[elemcount];
			long[] filesizes = new long[elemcount];
			long[] filesizescomp = new long[elemcount];
			long[] fileoffsets = new long[elemcount];
			
			for (int i =0; i< elemcount; i++)
			{
				// The mask makes the length byte unsigned so names of 128 to 255 bytes parse; a
				// stored 0xC8 yields 200 rather than -56.
				int flength = hdr.get(pos) & 0xFF;
				pos++;
				
				byte[] filenameraw = new byte[flength];
				hdr.position(pos);
				hdr.get(filenameraw);
				pos +=flength;
				// Decoded with the platform default charset, the same one getBytes used when
				// writing, so names round-trip only between platforms sharing it.
				filenames[i] = new String(filenameraw);
				
				filesizes[i] = hdr.getLong(pos);
				pos +=8;
				
				filesizescomp[i] = hdr.getLong(pos);
				pos +=8;

				fileoffsets[i] = hdr.getLong(pos);
				pos +=8;
				
				// Each record takes 29 bytes plus the name (1 + 8 + 8 + 8 + 4), so pos now points
				// at the next record.
				flags[i] = hdr.getInt(pos);
				pos +=4;
			}
			// Arrays are published only after the whole table parsed, so a read failure midway
			// leaves the old state untouched.
			this.header_fnames = filenames; 
			this.header_foffsets = fileoffsets;
			this.header_fsizes = filesizes;
			this.header_flags = flags;
			this.header_fcompsizes = filesizescomp;
		} catch (IOException ex) 
		{
		}
		
	}
	
	/**
	 * These hold bit positions: bit 0 marks compressed and bit 1 marks GZIP, tested in code as
	 * masks 1 and 2.
	 */
	public static int FLAG_COMPRESSED = 0;
	public static int FLAG_GZIP = 1;
	/**
	 * Shared with the compressing thread: set just before it starts, and reassigned for the next
	 * file only after the pipe has reached end of stream, which happens once that thread has
	 * closed its GZIP stream.
	 */
	String pbasedir;
	String pfn;
	PipedInputStream pipe;
	// Creates the archive from the given files below baseDir
	public void createArchive(String baseDir, String... files)
	{
		// Limit to 255 bytes, internal file magic constraints
		byte[] filenamelengths = new byte[files.length];
		// Filenames
		byte[][] fileBytes = new byte[files.length][];
		// Uncompressed filesizes
		byte[][] fileSizes = new byte[files.length][8];
		// Compressed filesizes
		byte[][] fileSizesComp = new byte[files.length][8];
		// File flags
		byte[][] flags = new byte[files.length][4];
		// fileSizesRaw holds each file's length on disk; fileSizesRawComp gets the stored length
		// once the data is written and stays zero until then.
		long[] fileSizesRaw = new long[files.length];
		long[] fileSizesRawComp = new long[files.length];
		byte[][] offsets = new byte[files.length][8];
		int headerSize = 0;
		// First pass computes flags, record fields and the total table size without touching the
		// archive.
		for (int i =0; i<files.length; i++ )
		{
			// Calculate header filesizes..
			String fileToGetSize = baseDir+File.separator+files[i];
			long fileSize = new File(fileToGetSize).length();
			
			fileSizesRaw[i] = fileSize;
			// Flag 3 sets both compressed and GZIP bits; files with a listed extension, and
			// zzz_sfxmod.jar, drop to 0 and are stored as is, checked only when FileTK.getFileExt
			// returns non-null.
			int flag = 3; 
			String ftype = FileTK.getFileExt(files[i]);
			String[] nocompress = new String[]{"docx","rar","7z","gz","bz2", "jpg", "png", "xlsx", "wmv", "mp4", "flv","mov","mp3","flac","m4a","wma"};
			for (String ext : nocompress)
			{
				if (ftype != null)
				{
					if (ftype.equalsIgnoreCase(ext) || files[i].equalsIgnoreCase("zzz_sfxmod.jar")) // Leave the SFX program uncompressed
					{
						flag = flag &(~3);
					}
				}	
			}
			fileSizes[i] = ByteBuffer.allocate(8).putLong(fileSize).array();
			// Provisional: the stored size starts as the raw size and is replaced after the data
			// is written.
			fileSizesComp[i] = ByteBuffer.allocate(8).putLong(fileSize).array();
			fileBytes[i] = files[i].getBytes();
			
			flags[i] = ByteBuffer.allocate(4).putInt(flag).array();
			// For a.txt the record needs 1 + 5 + 8 + 8 + 8 + 4 = 34 bytes, added to headerSize
			// below.
			filenamelengths[i] = (byte)fileBytes[i].length;
			// file name length indicator (byte) +filename size + file size (long) 
			// + complete file size(long) + file offset (+long) + flag(int)
			headerSize +=1+(filenamelengths[i] & 0xFF)+8+8+8+4;
		}
		
		// Offset = base (16 bytes after filestart) + base file offset + compressed file sizes
		long baseoffset = headerSize+16;
		// Data starts at headerSize+16: 7 magic bytes, one skipped byte, then 4 length and 4 count
		// bytes precede the records; with one 34-byte record, data begins at 50. Since
		// fileSizesRawComp is still all zero here, every provisional offset equals that start and
		// baseoffset stays at headerSize+16 for the second pass.
		for (int i =0; i<fileSizesRaw.length; i++)
		{
			offsets[i] = ByteBuffer.allocate(8).putLong(baseoffset).array();
			baseoffset += fileSizesRawComp[i];
		}
		
		byte[] headerSizeattrib = ByteBuffer.allocate(4).putInt(headerSize).array();
		// The extra 8 bytes hold the length and count fields that precede the records; the buffer
		// is written at file offset 8.
		ByteBuffer headerAssem = ByteBuffer.allocate(headerSize+8);
		byte[] headerElemCount =  ByteBuffer.allocate(4).putInt(files.length).array();
		int bo = 0;
		headerAssem.put(headerSizeattrib);
		bo+=4;
		headerAssem.position(bo);

		headerAssem.put(headerElemCount);
		bo+=4;
		headerAssem.position(bo);
		
		for (int i=0; i<offsets.length;i++)
		{
			// Absolute put does not move the position, hence the explicit position call after it.
			headerAssem.put(bo,filenamelengths[i]);
			bo+=1;
			headerAssem.position(bo);
			
			headerAssem.put(fileBytes[i]);
			bo+=(filenamelengths[i] & 0xFF);
			headerAssem.position(bo);
			
			headerAssem.put(fileSizes[i]);
			bo+=8;
			headerAssem.position(bo);
			
			headerAssem.put(fileSizesComp[i]);
			bo+=8;
			headerAssem.position(bo);
			
			headerAssem.put(offsets[i]);
			bo+=8;
			headerAssem.position(bo);
			
			headerAssem.put(flags[i]);
			bo+=4;
			headerAssem.position(bo);
			
			// last number is a bitwise flag -> bit0 = compressed , bit 1 = GZIP, else if 0 no compression
		}
		byte[] header = headerAssem.array();
		try {
			// Truncates any previous contents so the archive is written from scratch.
			this.archive.setLength(0);
			this.archive.seek(0);
			this.archive.write(magicHeader);
			this.archive.seek(8);
			// After this write the file pointer sits at headerSize+16, the data start, so file
			// data is appended there in entry order.
			this.archive.write(header);
			System.err.println(files.length);
			try {
			    Thread.sleep(50);                 //1000 milliseconds is one second.
			} catch(InterruptedException ex) {
			    ex.printStackTrace();
			}
			for (int i =0; i<files.length; i++)
			{
				String fn = files[i];
				// Flags are decoded from the big-endian bytes built above; only the values 0 and 3
				// occur.
				int flag = ByteBuffer.allocate(4).put(flags[i]).getInt(0);
				System.err.println(flag + "|" + fn);
				// If file is not compressed
				if ((flag &1)==0)
				{
					RandomAccessFile readIn = new RandomAccessFile(baseDir+File.separator+fn, "r");
					long readInVol = readIn.length();
					// Copies CHUNK_SIZE blocks until the source pointer reaches its length, with
					// readInVol sizing the last buffer to the tail; 10000 bytes copy as 4096,
					// 4096, 1808.
					while (readIn.getFilePointer()<readIn.length())
					{
						byte[] buf;
						if (readInVol > CHUNK_SIZE)
						{
							buf = new byte[CHUNK_SIZE];
							readInVol-=CHUNK_SIZE;
						}
						else
						{
							buf = new byte[(int) readInVol];
						}
						
						readIn.read(buf,0,buf.length);
						this.archive.write(buf);
						// Stored size equals raw size for uncompressed entries; an empty file
						// never enters the loop and keeps 0, which is also its raw size.
						fileSizesRawComp[i] = fileSizesRaw[i];
					}
					readIn.close();
				}
				else // File is compressed
				{
					System.out.println("compressing "+fn);
					// If it has gzip flag
					if ((flag &2)==2)
					{
						// 65536-byte pipe buffer: the producer blocks once it is full until this
						// thread drains it.
						pipe = new PipedInputStream(65536);
						this.pbasedir=baseDir;
						this.pfn=fn;
						final PipedOutputStream pout = new PipedOutputStream(pipe);
						// Producer thread reads the source file and writes it through GZIP into
						// the pipe; closing compdata in finally writes the GZIP trailer and closes
						// the pipe, which ends the reader loop below.
						new Thread(new Runnable(){public void run(){
							GZIPOutputStream compdata = null;
							try {
								compdata = new GZIPOutputStream(pout);
								FileInputStream fileIn = new FileInputStream(pbasedir+File.separator+pfn);
								int returned = CHUNK_SIZE;
								int rw = 0;
								byte[] bdata = new byte[IZPackage.CHUNK_SIZE];
								while ((returned = fileIn.read(bdata)) != -1)
								{
									compdata.write(bdata,0,returned);
									compdata.flush();
									rw+=returned;
									System.out.println(rw);
								}
								fileIn.close();
							} catch (IOException ex) {
								ex.printStackTrace();
							} finally {
								try {
									compdata.close();
								} catch (IOException ex) {
									ex.printStackTrace();
								}
							}
						}}).start();
						
							Thread.sleep(10);
							
							int returned = CHUNK_SIZE;
							long filesizecomp = 0;
							byte[] bdata = new byte[CHUNK_SIZE];
							// Counts every byte taken from the pipe, which is the exact GZIP size
							// placed in the archive; read returns -1 only after the producer has
							// closed its end.
							while ((returned = pipe.read(bdata)) != -1)
							{
								this.archive.write(bdata,0,returned);
								filesizecomp+=returned;
								System.out.println(">>"+returned);
							}
							
						fileSizesRawComp[i]= filesizecomp;
						System.out.println("finished COmpressing");
					}

				}
			}
				// Second pass rebuilds offsets from the real stored sizes starting again at
				// headerSize+16; with a 34-byte table and stored sizes 100 and 40, offsets become
				// 50 and 150.
				for (int i=0; i<fileSizesRaw.length;i++)
				{
					offsets[i] = ByteBuffer.allocate(8).putLong(baseoffset).array();
					fileSizesComp[i] = ByteBuffer.allocate(8).putLong(fileSizesRawComp[i]).array();
					baseoffset += fileSizesRawComp[i];
				}
				// Record sizes do not depend on the values, so the rebuilt table has the same
				// length and rewriting it at offset 8 replaces the first one without touching the
				// data.
				headerAssem = ByteBuffer.allocate(headerSize+8);
				bo = 0;
				headerAssem.put(headerSizeattrib);
				bo+=4;
				headerAssem.position(bo);
				
				headerAssem.put(headerElemCount);
				bo+=4;
				headerAssem.position(bo);
				
				for (int i=0; i<offsets.length;i++)
				{
					headerAssem.put(bo,filenamelengths[i]);
					bo+=1;
					headerAssem.position(bo);
					headerAssem.put(fileBytes[i]);
					bo+=(filenamelengths[i] & 0xFF);
					headerAssem.position(bo);
					headerAssem.put(fileSizes[i]);
					bo+=8;
					headerAssem.position(bo);
					headerAssem.put(fileSizesComp[i]);
					bo+=8;
					headerAssem.position(bo);
					headerAssem.put(offsets[i]);
					bo+=8;
					headerAssem.position(bo);
					headerAssem.put(flags[i]);
					bo+=4;
					headerAssem.position(bo);
				}
				header = headerAssem.array();
				this.archive.seek(8);
				this.archive.write(header);				
			
		} catch (IOException ex) 
		{
			ex.printStackTrace();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		// Reloads the arrays from the table just written so the instance reflects the new archive.
		this.preloadHeader();
	}
	
	/**
	 * Extracts every entry in table order into path, using the arrays from preloadHeader, which
	 * must already be loaded. An IOException from any entry, including a name rejected by
	 * resolveInsideDir, ends the whole loop.
	 */
	public void dumpAllIntoDirectory(String path)
	{
		try {
			long[] fileoffsets = this.header_foffsets;
			long[] filesizes = this.header_fsizes;
			String[] filenames = this.header_fnames;
			int[] flags = header_flags;
			long[] cprsize = header_fcompsizes;
			for (int i=0; i<fileoffsets.length; i++)
			{
				long offs = fileoffsets[i];
				String fn = resolveInsideDir(path, filenames[i]);
				long fs = cprsize[i];
				this.archive.seek(offs);
				FileTK.ensuredirExistence(fn);
				// rwd creates the output file, and setLength(0) clears an older file of the same
				// name before writing.
				RandomAccessFile dump = new RandomAccessFile(fn,"rwd");
				dump.setLength(0);
				long dist = fs;
				// File is compressed ?
				if ((flags[i] & 3) != 3)
				{ //File uncompressed here
					// Runs until the archive pointer reaches offs+fs, the end of this entry's
					// stored bytes.
					while (this.archive.getFilePointer()<fs+offs)
					{
						byte[] buf;
						if (dist > IZPackage.CHUNK_SIZE)
						{
							 buf = new byte[IZPackage.CHUNK_SIZE];
							 dist -=IZPackage.CHUNK_SIZE;
						}
						else
						{
							buf = new byte[(int)dist];
						}
						this.archive.read(buf,0,buf.length);
						dump.write(buf);
					}
				}
				else
				{
					// File compressed with GZIP here
					final PipedOutputStream s = new PipedOutputStream();
					// Carries stored bytes from this thread to the decoder thread; writes block
					// while the 65536-byte buffer is full.
					final PipedInputStream pin = new PipedInputStream(s,65536);
					// Decoder thread writes plain bytes to dump; the GZIPInputStream constructor
					// blocks until header bytes are fed below.
					Thread t = new Thread(new Runnable(){public void run() {
						try {
							GZIPInputStream decomp = new GZIPInputStream(pin);
							Thread.sleep(30);
							int readamount = CHUNK_SIZE;
							byte[] buffer = new byte[CHUNK_SIZE];
							while ((readamount = decomp.read(buffer)) != -1)
							{ 
								dump.write(buffer,0,readamount);
							}
						} catch (IOException ex) {
							ex.printStackTrace();
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
					}});
					t.start();
					while (this.archive.getFilePointer()<fs+offs)
					{
						byte[] buf;
						if (dist > IZPackage.CHUNK_SIZE)
						{
							 buf = new byte[IZPackage.CHUNK_SIZE];
							 dist -=IZPackage.CHUNK_SIZE;
						}
						else
						{
							buf = new byte[(int)dist];
						}
						this.archive.read(buf,0,buf.length);
						s.write(buf);
					}
					// Closing the writing end gives the decoder end of stream; join then waits for
					// its last writes before dump is closed.
					s.close();
					t.join();
				}
				dump.close();
			}
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins baseDir and name, then rejects the entry if its canonical form lies outside baseDir's
	 * canonical form. Path.startsWith compares whole name elements, so /out2/x is not inside /out;
	 * name ../etc/x under /out resolves to /etc/x and throws. The joined string, not the canonical
	 * one, is returned.
	 */
	private static String resolveInsideDir(String baseDir, String name) throws IOException
	{
		String joined = baseDir+File.separator+name;
		File base = new File(baseDir+File.separator).getCanonicalFile();
		File target = new File(joined).getCanonicalFile();
		if (!target.toPath().startsWith(base.toPath()))
		{
			throw new IOException("Archive entry outside of target directory: "+name);
		}
		return joined;
	}
	
	/**
	 * Linear search by equals; returns the first matching index, or -1 when absent.
	 */
	public static int getElemPosInArray(String[] Searchable, String searched)
	{
		for (int i=0; i<Searchable.length; i++)
		{
			if (Searchable[i].equals(searched)) return i;
		}
		return -1;
	}
	
	/**
	 * Extracts one entry to destdir joined with its archive name, decoding as dumpAllIntoDirectory
	 * does; achvpath must match a table name exactly, since pos indexes the header arrays
	 * directly.
	 */
	public void extractFileToDisk(String achvpath, String destdir)
	{
		try {
			int pos = getElemPosInArray(this.header_fnames, achvpath);
			String outFile = resolveInsideDir(destdir, achvpath);
			archive.seek(this.header_foffsets[pos]);
			FileTK.ensuredirExistence(outFile);
			RandomAccessFile dump = new RandomAccessFile(outFile,"rwd");
			dump.setLength(0);
			// fs and readInVol both start at the stored size: fs bounds the loop together with
			// offs, readInVol sizes the final buffer.
			long fs = this.header_fcompsizes[pos];
			long readInVol = this.header_fcompsizes[pos];
			long offs = this.header_foffsets[pos];
			// File is compressed ?
			if ((this.header_flags[pos] & 3) != 3)
			{ //File uncompressed here
				while (this.archive.getFilePointer()<fs+offs)
				{
					byte[] buf;
					if (readInVol > IZPackage.CHUNK_SIZE)
					{
						 buf = new byte[IZPackage.CHUNK_SIZE];
						 readInVol -=IZPackage.CHUNK_SIZE;
					}
					else
					{
						buf = new byte[(int)readInVol];
					}
					this.archive.read(buf,0,buf.length);
					dump.write(buf);
				}
			}
			else
			{
				// File compressed with GZIP here
				final PipedOutputStream s = new PipedOutputStream();
				final PipedInputStream pin = new PipedInputStream(s,65536);
				Thread t = new Thread(new Runnable(){public void run() {
					try {
						GZIPInputStream decomp = new GZIPInputStream(pin);
						Thread.sleep(30);
						int readamount = CHUNK_SIZE;
						byte[] buffer = new byte[CHUNK_SIZE];
						while ((readamount = decomp.read(buffer)) != -1)
						{ 
							dump.write(buffer,0,readamount);
						}
					} catch (IOException ex) {
						ex.printStackTrace();
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}});
				t.start();
				while (this.archive.getFilePointer()<fs+offs)
				{
					byte[] buf;
					if (readInVol > IZPackage.CHUNK_SIZE)
					{
						 buf = new byte[IZPackage.CHUNK_SIZE];
						 readInVol -=IZPackage.CHUNK_SIZE;
					}
					else
					{
						buf = new byte[(int)readInVol];
					}
					this.archive.read(buf,0,buf.length);
					s.write(buf);
				}
				s.close();
				t.join();
			}
			dump.close();
		} catch (IOException | InterruptedException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Extracts the entry into the directory named by the temp environment variable, then reads
	 * that copy whole and decodes it with the platform charset; returns an empty string if reading
	 * the copy fails.
	 */
	public String getFileContent(String archivefile)
	{
		try {
			this.extractFileToDisk(archivefile,System.getenv("temp"));
			RandomAccessFile temp = new RandomAccessFile(System.getenv("temp")+File.separator+archivefile,"r");
			byte[] target = new byte[(int)temp.length()];
			temp.read(target);
			temp.close();
			return new String(target);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns the internal array itself, null until a table has been parsed.
	 */
	public String[] getFileList()
	{
		return this.header_fnames;
	}
	
	/**
	 * Closes the archive file; the instance cannot read or write afterwards.
	 */
	public void unload()
	{
		try {
			this.archive.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	public static void ExtractFilesToPath(String archivefile, String path)
	{
		IZPackage temp = new IZPackage(archivefile);
		temp.dumpAllIntoDirectory(path);
		temp.unload();
	}
	
	public static void wrapArchive(String archive, String packdir)
	{
		// The constructor opens the file in rwd mode, so a missing archive file is created here.
		IZPackage temp = new IZPackage(archive);
		String[] filecontent = FileTK.walkDirectoryRecursively(packdir);
		ArrayList<String> fnp = new ArrayList<String>();
		for (int i=0; i<filecontent.length;i++)
		{
			String fn = filecontent[i];
			if (!FileTK.isDir(fn))
			{
				fn = FileTK.getRelativePath(fn, packdir).substring(3); // Strip the first 3 chars of the relative path
				fnp.add(fn);
			}
		}
		temp.createArchive(packdir,fnp.toArray(new String[0]));
		temp.unload();
	}
	
	public String getPath()
	{
		return this.packageToRead;
	}
}
