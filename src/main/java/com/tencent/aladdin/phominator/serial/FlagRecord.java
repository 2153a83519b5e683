package com.tencent.aladdin.phominator.serial;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FlagRecord extends TimedRecord {
	public byte bits = 0;
	public boolean selected = false;
	
	public FlagRecord() {
	}
	
	public FlagRecord(int serial, long timestamp) {
		super(serial, timestamp);
	}
	
	public FlagRecord(FlagRecord o) {
		super.copyFrom(o);
		this.bits = o.bits;
		this.selected = o.selected;
	}

	@Override
	public Object copy() {
		return duplicate();
	}
	
	/**
	 * bits then selected, 2 bytes after the header. The order must match writeFields.
	 */
	@Override
	public void readFields(DataInputStream is) throws IOException {
		this.bits = is.readByte();
		this.selected = is.readBoolean();
	}
	
	@Override
	public void writeFields(DataOutputStream os) throws IOException{
		os.writeByte(this.bits);
		os.writeBoolean(this.selected);
	}
	
	/**
	 * Tests bit 0 (mask 1), which the quick compare sets; isDeepCompared tests bit 1 (mask 2),
	 * which the deep compare sets. For example, bits 3 sets both.
	 */
	public boolean isQuickCompared() {
		return ((this.bits & 1) == 1);
	}
	
	public boolean isDeepCompared() {
		return ((this.bits & 2) == 2);
	}
	public FlagRecord duplicate() { return new FlagRecord(this); }
}
