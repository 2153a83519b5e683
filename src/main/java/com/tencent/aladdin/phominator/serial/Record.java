/*
 * Base of the serialisable records. write puts a 4-byte serial and an 8-byte timestamp, then the
 * subclass fields from writeFields, and read takes them back in the same order. readFields must
 * consume exactly the bytes that writeFields produced. Equality and hash depend only on class and
 * serial.
 */
package com.tencent.aladdin.phominator.serial;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class Record {
	public int serial;
	/**
	 * Set to the current time in milliseconds at construction; read overwrites it.
	 */
	public long timestamp = System.currentTimeMillis();
	
	public Record() {
		
	}
	
	public Record(int serial) {
		this();
		this.serial = serial;
	}
	
	public abstract Object copy();
	
	public void copyFrom(Record o) {
		this.serial = o.serial;
		this.timestamp = o.timestamp;
	}
	
	public abstract void readFields(DataInputStream is) throws IOException;
	
	public abstract void writeFields(DataOutputStream os) throws IOException;
	
	public void read(InputStream is) throws IOException {
		// DataInputStream reads only the bytes each call needs, so the caller's stream is left
		// positioned at the next record.
		DataInputStream dis = new DataInputStream(is);
		this.serial = dis.readInt();
		this.timestamp = dis.readLong();
		readFields(dis);
	}
	
	public void write(OutputStream os) throws IOException{
		DataOutputStream dos = new DataOutputStream(os);
		dos.writeInt(this.serial);
		dos.writeLong(this.timestamp);
		writeFields(dos);
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		Record other = (Record) o;
		// Timestamp and fields are ignored, so two records of the same class and serial are equal.
		if (serial != other.serial)
			return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		return 31 + serial;
	}

}
