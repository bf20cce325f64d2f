package es.sydenor.app.core.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;

import unnamed.CommonUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Pantalla de reproducción del vídeo de una promoción.
 */
public class VideoActivity extends AppCompatActivity {
    /** Capa de sombra bajo la cabecera. */
    @BindView(R.id.layout_shadow) public FrameLayout mLayoutShadow;
    /** Capa superior que cubre la barra de navegación. */
    @BindView(R.id.layout_headbar) public RelativeLayout mLayoutHeadbar;
    /** Imagen de fondo de la cabecera. */
    @BindView(R.id.image_background_headbar) public ImageView mImageBackgroundHeadbar;
    /** Título de la barra de navegación. */
    @BindView(R.id.title_category) public TextView mTitleCategory;
    /** Reproductor de vídeo base de la aplicación. */
    @BindView(R.id.video_promotion) public VideoView videoView;

    /**
     * Envuelve el contexto base antes de adjuntarlo a la actividad.
     * @param base host context
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Inicializa la pantalla de reproducción de vídeo y prepara
     * VideoView con la URL recibida por intent extra.
     *
     * @param savedInstanceState estado previo de la actividad (puede ser {@code null})
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        //inicializar butterknife
        ButterKnife.bind(this);

        //imagen de fondo de la cabecera
        mImageBackgroundHeadbar.setImageResource(R.mipmap.background_headbar_offer_detail);

        //titulo categoria de la cabecera
        mTitleCategory.setText(getString(R.string.title_promo_detail));
        mTitleCategory.setTextColor(getResources().getColor(R.color.high_contrast_text_secondary));

        //extraer url de los extras
        String videoUrl = getIntent().getExtras().getString("video_url");

        //crear el reproductor de video con la url extraida
        videoView.setVideoPath(videoUrl);
        // The controller is anchored to the video view so its playback controls appear over it.
        MediaController mediacontroller = new MediaController(this);
        mediacontroller.setAnchorView(videoView);
        videoView.setMediaController(mediacontroller);

        // Playback is requested right away. VideoView begins playing once the path has been
        // prepared.
        videoView.start();

        //configuracion headbar segun orientacion dispositivo
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //activar fullscreen
            mLayoutHeadbar.setVisibility(View.GONE);
            mLayoutShadow.setVisibility(View.GONE);
        } else { // ORIENTATION_PORTRAIT
            mLayoutHeadbar.setVisibility(View.VISIBLE);
            mLayoutShadow.setVisibility(View.VISIBLE);
        }
        // Sizing runs after the header state is set, on every create and every orientation change.
        adjustVideoLayout();
    }

    /**
     * Recalibra el encabezado y el reproductor cuando cambia la orientación.
     *
     * @param newConfig nueva configuración de la pantalla
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This runs only if the activity declares that it handles orientation changes itself.
        // Otherwise the activity is recreated and onCreate repeats the same setup.
        super.onConfigurationChanged(newConfig);
        // The header step is skipped once the bindings are cleared, but resizing still runs.
        if(mLayoutHeadbar != null){
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //activar fullscreen
                mLayoutHeadbar.setVisibility(View.GONE);
                mLayoutShadow.setVisibility(View.GONE);
            } else { // ORIENTATION_PORTRAIT
                mLayoutHeadbar.setVisibility(View.VISIBLE);
                mLayoutShadow.setVisibility(View.VISIBLE);
            }
        }
        adjustVideoLayout();
    }

    /**
     * Relación de aspecto fija usada para dimensionar el vídeo.
     *
     * @return relación de aspecto (1.5f = 3:2)
     */
    public final float getAspectRatio(){
        return 1.5f;
    }

    /**
     * Redimensiona el reproductor de vídeo para que tenga la relacion de aspecto del video
     */
    public final void adjustVideoLayout() {
        // vw is the fixed width-to-height ratio and vh the screen's height-to-width ratio. On a
        // 1080x1920 portrait screen vh is about 1.78, above 1.5, so height becomes 1920 and width
        // 1920 / 1.5 = 1280. On a 1920x1080 landscape screen vh is 0.5625, so width becomes 1920
        // and height 1920 * 1.5 = 2880.
        float vw = getAspectRatio();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        float vh = (float)screenHeight / (float)screenWidth;
        ViewGroup.LayoutParams layoutParams =  videoView.getLayoutParams();
        if(vw < vh) {
            // Align width to screen
            layoutParams.height = screenHeight;
            layoutParams.width = (int)(screenHeight / vw);
        } else {
            // Align height to screen
            layoutParams.width = screenWidth;
            layoutParams.height = (int)(screenWidth * vw);
        }
        videoView.setLayoutParams(layoutParams);

        // Set full screen
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The cast requires the video view's parent to be a FrameLayout. The size set here is the
        // full pixel size of the window's default display.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)videoView.getLayoutParams();
        params.width=metrics.widthPixels;
        params.height=metrics.heightPixels;
        videoView.setLayoutParams(params);
    }

    /**
     * Botón que vuelve atrás a la pantalla anterior.
     *
     * @param v referencia al elemento presionado
     */
    @OnClick(R.id.go_back)
    public void goBack(View v) {
        CommonUtils.ClickGuard.debounceClick(v);
        // Closing returns to the screen that started playback.
        finish();
    }

}
