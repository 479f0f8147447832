/*
 * Launcher screen that shows ResUpdateView and hands its flow to a CopyAssetsState, whose work
 * comes back as messages on a main-thread handler. Each message goes to the state first. If the
 * state does not take it, what 3 opens VerifyActivity and ends this screen, what 0 just ends it,
 * and any other what is shown as the dialog of that id, which onCreateDialog asks the state to
 * build. The pause, resume and destroy calls are passed on to the same state.
 */
package proj.entry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import proj.core.State;
import proj.debug.Logger;
import proj.syjt.ResUpdateView;
import proj.syjt.VerifyActivity;

/** The launcher: shows the update screen and runs CopyAssetsState, then opens the sign-in. */
public class EntryActivity extends Activity implements Constant
{
    private State state;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(new ResUpdateView(this));
        Logger logger = new Logger("EntryActivity");
        // The handler is built before state is set because the state's constructor takes it. Its
        // messages run on the main looper only after onCreate returns, so state is set by then.
        Handler handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (state.handle(msg))
                {
                    return;
                }
                switch (msg.what)
                {
                case 3:
                    startActivity(new Intent(EntryActivity.this, VerifyActivity.class));
                    finish();
                    break;
                case 0:
                    finish();
                    break;
                default:
                    // showDialog calls onCreateDialog only the first time an id is shown, so the
                    // state builds each dialog once.
                    showDialog(msg.what);
                    break;
                }
            }
        };
        Bundle bundle = new Bundle();
        bundle.putLong("texture_compress_mask", textureCompressMask());
        state = new CopyAssetsState(this, bundle, handler, logger);
        state.onEntry();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        state.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        state.onResume();
    }

    @Override
    protected void onDestroy()
    {
        state.onExit();
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        return state.showDialog(id);
    }

    /** The TEXTURE_* bits of the formats that GL_EXTENSIONS names, read on a small EGL context. */
    private static long textureCompressMask()
    {
        // eglInitialize writes the major and minor version into version[0] and version[1]. If the
        // display cannot be had or initialized, the mask is 0, which Util.getCompress turns into
        // pkm.
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1))
        {
            return 0;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, new int[] { EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE }, 0, configs, 0, 1, count, 0);
        EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE }, 0);
        // glGetString needs a current context, so a 1x1 pbuffer surface is made for it; nothing is
        // drawn to it.
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0], new int[] { EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE }, 0);
        EGL14.eglMakeCurrent(display, surface, surface, context);
        String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        // Everything made for the query is released and the display terminated before the string
        // is searched.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);
        long mask = 0;
        if (extensions != null)
        {
            // Matching is by substring. A string naming both PVRTC and S3TC gives 1 | 4 = 5, and a
            // null string gives 0.
            if (extensions.contains("GL_IMG_texture_compression_pvrtc"))
            {
                mask |= TEXTURE_PVRTC;
            }
            if (extensions.contains("GL_AMD_compressed_ATC_texture"))
            {
                mask |= TEXTURE_ATC;
            }
            if (extensions.contains("GL_EXT_texture_compression_s3tc"))
            {
                mask |= TEXTURE_DXT;
            }
        }
        return mask;
    }
}
