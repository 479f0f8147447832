package proj.entry;

/** Constants of the entry package. */
public interface Constant
{
    /** Bits of the bundle's "texture_compress_mask": compressed-texture formats the GPU reads. */
    long TEXTURE_PVRTC = 1;
    long TEXTURE_ATC = 2;
    long TEXTURE_DXT = 4;
}
