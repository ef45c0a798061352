/*
 * Bundles the inputs a header-reading step needs: a list of Glide header parsers, a decoder,
 * Glide's byte-array pool and Android's content resolver. They are held in public final fields
 * that the constructor sets once.
 */
package app.image;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class ImageHeaderParams {

  public final List<ImageHeaderParser> parsers;

  public final ImageHeaderDecoder decoder;

  public final ArrayPool arrayPool;

  public final ContentResolver contentResolver;

  public ImageHeaderParams(
      List<ImageHeaderParser> parsers, ImageHeaderDecoder decoder, ArrayPool arrayPool, ContentResolver contentResolver) {
    this.decoder = decoder;
    this.arrayPool = arrayPool;
    this.contentResolver = contentResolver;
    this.parsers = parsers;
  }
}
