/*
 * Stand-in for the device's camera in the tests: a Robolectric shadow of android.hardware.Camera
 * whose takePicture hands the JPEG callback a small real JPEG, as a camera does (Robolectric's own
 * shadow hands it an empty array). See README.md, "stubs/".
 */
package camera;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

@Implements(Camera.class)
public class ShadowCameraComFoto extends ShadowCamera {

    /** Set by a test: another app holds the camera, so open() fails as it does on a device. */
    public static boolean emUso;

    @RealObject
    private Camera camera;

    @Implementation
    protected static Camera open() {
        if (emUso) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        return ShadowCamera.open();
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(foto(), camera);
        }
    }

    /** A 64x48 picture: a white frame with a green meter face. */
    private static byte[] foto() {
        BufferedImage imagem = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = imagem.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 64, 48);
        g.setColor(new Color(0x2E7D32));
        g.fillOval(8, 4, 48, 40);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            ImageIO.write(imagem, "jpg", jpeg);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return jpeg.toByteArray();
    }
}
