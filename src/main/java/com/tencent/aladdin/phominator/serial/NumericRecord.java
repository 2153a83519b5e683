/*
 * Timed record holding one double with a kind byte and a selected flag. Its fields are written as
 * kind, value, selected: 1+8+1 = 10 bytes after the 12-byte serial and timestampSeconds header.
 */
package com.tencent.aladdin.phominator.serial;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NumericRecord extends TimedRecord {
	public double value = -1;
	public byte kind = 1;
	public boolean selected = false;
	
	public NumericRecord() {
	}
	
	public NumericRecord(int serial, long timestamp) {
		super(serial, timestamp);
	}
	
	/**
	 * copyFrom brings serial, timestamp and timestampSeconds; the own fields are copied after.
	 */
	public NumericRecord(NumericRecord o) {
		super.copyFrom(o);
		this.value = o.value;
		this.kind = o.kind;
		this.selected = o.selected;
	}

	@Override
	public Object copy() {
		return duplicate();
	}
	
	@Override
	public void readFields(DataInputStream is) throws IOException {
		// The read order must match writeFields exactly; any swap misreads every following byte.
		this.kind = is.readByte();
		this.value = is.readDouble();
		this.selected = is.readBoolean();
	}
	
	@Override
	public void writeFields(DataOutputStream os) throws IOException{
		os.writeByte(this.kind);
		os.writeDouble(this.value);
		os.writeBoolean(this.selected);
	}
	
	/**
	 * True only for kinds 2, 4 and 8; the default kind 1 gives false.
	 */
	public boolean isIntegral() {
		return (this.kind == 8 
				|| this.kind == 2 
				|| this.kind == 4);
	}
	public NumericRecord duplicate() { return new NumericRecord(this); }
}
