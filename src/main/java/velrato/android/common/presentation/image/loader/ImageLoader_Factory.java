package velrato.android.common.presentation.image.loader;

import android.content.Context;

/**
 * Creates the {@link ImageLoader} for the hand-written Dagger component.
 */
public final class ImageLoader_Factory {
  private ImageLoader_Factory() {
  }

  /**
   * Injects no members: platformUrl must still be injected before buildImageUrl runs.
   */
  public static ImageLoader newInstance(Context context) {
    return new ImageLoader(context);
  }
}
