package unnamed;

/**
 * One step of the bitsliced block code: reads and rewrites the words of its CipherState.
 */
interface BlockTransform {

    void processBlock(byte[] in, byte[] out);
}
