/*
 * Dumps header fields of one DVB Event Information Table section from a fixed file path to
 * standard output, then prints the first event's descriptor bytes as characters. Each field,
 * printed or not, must be read in order, because RandomAccessFile.read returns one byte and moves
 * the file pointer past it.
 */
package net.sourceforge.talrilia;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SimpleEitReader {

	public static void main(String[] args) {
		RandomAccessFile raf = null;
		
		try {
			raf = new RandomAccessFile(new File("D:/TODO/20090527 2010 - RTL 2 - Stargate.eit"), "r");
			
			raf.read();	// read table_id
			
			// section_length: the low four bits of this byte, then the eight bits of the next.
			int value = raf.read();
			
			System.out.println(((value & 0x0f) << 8) | raf.read());
			
			// Skip service_id (two bytes) and the version/current_next byte.
			raf.read();
			raf.read();
			raf.read();
			
			System.out.println("section nr. " + raf.read());
			System.out.println("last section nr. " + raf.read());
			
			raf.read();	// transport_stream_id
			raf.read();
			raf.read();	// original_network_id
			raf.read();
			
			System.out.println("segment_last_section_number " + raf.read());
			System.out.println("last_table_id " + raf.read());

			raf.read();	// event_id
			raf.read();
			
			raf.read();	// start time
			raf.read();
			raf.read();
			raf.read();
			raf.read();
			
			raf.read(); // duration
			raf.read();
			raf.read();
			
			value = raf.read();
			
			// Only the low four bits of the first byte count, for example bytes 0xF1 0x2C give
			// (0x1 << 8) | 0x2C = 300.
			int descriptors_loop_length = ((value & 0x0f) << 8) | raf.read();
		
			System.out.println("descriptors_loop_length " + descriptors_loop_length);
			
			// Each descriptor byte is printed as one character on its own line.
			for(int i=0; i<descriptors_loop_length; i++) {
				System.out.println((char)raf.read());
			}
		}
		catch(IOException ioe) {
			ioe.printStackTrace();
		}
		finally {
			if(raf != null) {
				try {
					raf.close();
				}
				catch(IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}

}
