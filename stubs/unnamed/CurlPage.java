// Stand-in for the page of an Android page-curl view (vendored third-party code that is not part of
// this source tree): the texture and colour of each side of one page. Sides: 1 front, 2 back,
// 3 both.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

public class CurlPage {

    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;
    public static final int SIDE_BOTH = 3;

    private Bitmap frontTexture;
    private Bitmap backTexture;
    private int frontColor = Color.WHITE;
    private int backColor = Color.WHITE;

    public void setTexture(Bitmap texture, int side) {
        if ((side & SIDE_FRONT) != 0) {
            frontTexture = texture;
        }
        if ((side & SIDE_BACK) != 0) {
            backTexture = texture;
        }
    }

    public void setColor(int color, int side) {
        if ((side & SIDE_FRONT) != 0) {
            frontColor = color;
        }
        if ((side & SIDE_BACK) != 0) {
            backColor = color;
        }
    }

    public Bitmap getTexture(int side) {
        return side == SIDE_BACK ? backTexture : frontTexture;
    }

    public int getColor(int side) {
        return side == SIDE_BACK ? backColor : frontColor;
    }
}
