package com.tencent.aladdin.phominator.serial;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The 8-byte slot after serial carries timestampSeconds instead of timestamp, so timestamp is
 * neither written nor read here.
 */
public abstract class TimedRecord extends Record {
	public long timestampSeconds;
	
	public TimedRecord() {
		super();
	}
	
	public TimedRecord(int serial, long timestampSeconds) {
		super(serial);
		this.timestampSeconds = timestampSeconds;
	}
	
	/**
	 * timestampSeconds is copied only from another TimedRecord; otherwise it keeps its value.
	 */
	@Override
	public void copyFrom(Record o) {
		super.copyFrom(o);
		if(o instanceof TimedRecord)
			this.timestampSeconds = ((TimedRecord) o).timestampSeconds;
	}
	
	@Override
	public void read(InputStream is) throws IOException {
		DataInputStream dis = new DataInputStream(is);
		this.serial = dis.readInt();
		this.timestampSeconds = dis.readLong();
		readFields(dis);
	}
	
	@Override
	public void write(OutputStream os) throws IOException {
		DataOutputStream dos = new DataOutputStream(os);
		dos.writeInt(this.serial);
		dos.writeLong(this.timestampSeconds);
		writeFields(dos);
	}
}
