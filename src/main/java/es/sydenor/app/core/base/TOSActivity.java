package es.sydenor.app.core.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.model.Advertiser;

import androidx.core.content.ContextCompat;
import unnamed.CommonUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Pantalla de términos y condiciones.
 * Donde se muestran los términos y condiciones del club.
 *
 * @FlujoDePantallas RegisterActivity → [TOSActivity]
 */
public class TOSActivity extends Activity {
    /** Título de la barra de navegación. */
    @BindView(R.id.title_category)
    public TextView mTitleCategory;
    /** Icono de la barra de navegación (flecha) para volver a tras. */
    @BindView(R.id.image_back)
    public ImageView mImageBack;
    /** Texto que muestra los términos y condiciones del club. */
    @BindView(R.id.text_tos)
    public TextView mTextTOS;
    /** Domain model del Advertiser (anunciante / club). */
    public Advertiser advertiser;

    /**
     * Envuelve el contexto base antes de adjuntarlo a la actividad.
     *
     * @param base host context
     */
    @Override
    public void attachBaseContext(Context base) {
        // All resources of this activity, including the title string, are resolved through the
        // context returned by ViewPumpContextWrapper.wrap.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Carga en el layout los textos de los términos y condiciones del club.
     */
    public final void loadTerms() {
        // The advertiser is read from saved data each time the screen loads. When it is null, the
        // terms text keeps whatever the layout defines.
        advertiser = CommonUtils.getSavedAdvertiser(getApplicationContext());

        // The title is upper-cased in code, so the string resource can stay in normal case.
        mTitleCategory.setText(getString(R.string.title_tos).toUpperCase());
        mTitleCategory.setTextColor(getResources().getColor(R.color.high_contrast_text_primary));
        mImageBack.setImageResource(R.drawable.act_back);

        if (advertiser != null) {
            // The terms are stored as HTML and rendered with their markup.
            mTextTOS.setText(Html.fromHtml(advertiser.getTerms()));
        }
    }

    /**
     * Inicializa la pantalla de términos y condiciones.
     *
     * @param savedInstanceState estado previo de la actividad (puede ser {@code null})
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tos);

        //inicializar butterknife
        ButterKnife.bind(this);

        //estilo statusbar
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorStatusBar));

        //cargar terminos cond
        loadTerms();
    }

    /**
     * Botón que vuelve atrás a la pantalla anterior.
     *
     * @param v referencia al elemento presionado
     */
    @OnClick(R.id.go_back)
    public void goBack(View v) {
        CommonUtils.ClickGuard.debounceClick(v);
        // Closing returns to the screen that started this one.
        finish();
    }
}
