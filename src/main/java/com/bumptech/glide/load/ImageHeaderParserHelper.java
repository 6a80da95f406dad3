/*
 * Finds an image's type or orientation by giving one marked stream to each header parser in list
 * order and returning the first answer that is not the unknown value. Both methods follow the same
 * steps: wrap a stream without mark support, mark once, and reset after every parser so each one
 * reads from the same starting byte.
 */
package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class ImageHeaderParserHelper {

  public static ImageHeaderParser.ImageType getType(
          List<ImageHeaderParser> parsers,
          InputStream inputStream,
          final ArrayPool byteArrayPool)
          throws IOException {
    // A null stream returns UNKNOWN without asking any parser.
    if (inputStream == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    if (!inputStream.markSupported()) {
      inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
    }

    // Each parser may read up to 5 MB before the stream is reset for the next one.
    inputStream.mark(5242880);
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      // The reset is in finally, so it also runs when a parser returns a result or throws, and the
      // caller gets the stream back at the marked position. For parsers A and B, if A returns
      // UNKNOWN, B reads from that same position.
      try {
        ImageHeaderParser.ImageType type = parser.getType(inputStream);
        if (type != ImageHeaderParser.ImageType.UNKNOWN) {
          return type;
        }
      } finally {
        inputStream.reset();
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  public static int getOrientation(
          List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool)
          throws IOException {
    if (is == null) {
      return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    is.mark(5242880);
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      try {
        int orientation = parser.getOrientation(is, byteArrayPool);
        if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
          return orientation;
        }
      } finally {
        is.reset();
      }
    }
    return ImageHeaderParser.UNKNOWN_ORIENTATION;
  }
}
