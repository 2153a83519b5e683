package com.tencent.aladdin.phominator.serial;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Has no fields of its own. Its stream form is only the 12-byte header of serial and
 * timestampSeconds.
 */
public class BasicRecord extends TimedRecord {
	public BasicRecord() {
	}
	
	public BasicRecord(int serial, long timestamp) {
		super(serial, timestamp);
	}
	
	public BasicRecord(BasicRecord o) {
		super.copyFrom(o);
	}

	@Override
	public Object copy() {
		return duplicate();
	}
	
	@Override
	public void readFields(DataInputStream is) {
	}
	
	@Override
	public void writeFields(DataOutputStream os) {
	}
		
	public BasicRecord duplicate() { return new BasicRecord(this); }
}
