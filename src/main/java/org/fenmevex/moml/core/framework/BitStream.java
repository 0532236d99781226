package org.fenmevex.moml.core.framework;

/* Reads bits from bytes, most significant bit first; past the end it reads zeros */
public class BitStream {
	
	private final byte[] data;
	private int position;
	
	public BitStream(byte[] data) {
		this.data = data;
	}
	
	public int readBits(int count) {
		int value = 0;
		for (int i = 0; i < count; ++i, ++position) {
			int bit = 0;
			if (position < data.length * 8) {
				bit = (data[position >> 3] >> (7 - (position & 7))) & 1;
			}
			value = (value << 1) | bit;
		}
		return value;
	}
	
	public void skipBits(int count) {
		position += count;
	}
}
