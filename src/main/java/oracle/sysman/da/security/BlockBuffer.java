/*
 * Hands out the input array eight bytes at a time through readBlock and copies each block given to
 * write into an output array the same length as the input. Separate read and write cursors let
 * both advance independently.
 */
package oracle.sysman.da.security;

/**
 * Reads input in 8-byte blocks and collects written blocks into an output buffer.
 */
class BlockBuffer
{
    private int readPos = 0;

    private int writePos = 0;

    private byte[] input;

    private byte[] output;

    private byte[] block;

    private int length;

    public BlockBuffer(final byte[] in)
    {
        this.length = in.length;
        this.input = in;
        this.output = new byte[this.length];

    }

    public byte[] readBlock()
    {
        if (this.readPos > this.length)
        {
            return null;
        }

        // Each call allocates a new 8-byte array and advances readPos by 8, so earlier returned
        // blocks are never overwritten.
        this.block = new byte[8];

        for (int i = 0; i < 8; i++)
        {
            this.block[i] = this.input[this.readPos];
            this.readPos++;
        }

        return this.block;
    }

    public void write(final byte[] block)
    {
        for (int i = 0; i < block.length; i++)
        {
            this.output[this.writePos] = block[i];
            this.writePos++;
        }
    }

    public byte[] getOutput()
    {
        return this.output;
    }

}
