/*
 * One image's rating: id, timestamp and score, with the score at -1 until one is set. It
 * serializes as int, long, double, 20 bytes in all, and counts as equal to any other record with
 * the same id.
 */
package com.tencent.aladdin.phominator.rate;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RateRecord {
    public int id;
    public long timestamp;
    public double rate = -1;

    public RateRecord() {
    }

    public RateRecord(int id, long timestamp) {
        this.id = id;
        this.timestamp = timestamp;
    }

    /**
     * The wrapper does no buffering, so successive calls on one shared stream read consecutive
     * records.
     */
    public RateRecord readFrom(InputStream s) throws IOException {
        DataInputStream input = new DataInputStream(s);
        id = input.readInt();
        timestamp = input.readLong();
        rate = input.readDouble();
        return this;
    }

    public RateRecord writeTo(OutputStream s) throws IOException {
        DataOutputStream output = new DataOutputStream(s);
        output.writeInt(id);
        output.writeLong(timestamp);
        output.writeDouble(rate);
        return this;
    }

    /**
     * Only the id is compared, so a record with a new timestamp or rate still equals the old one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RateRecord that = (RateRecord) o;

        return id == that.id;

    }

    @Override
    public int hashCode() {
        // Derived from id alone, matching equals.
        return id + 31;
    }
}
