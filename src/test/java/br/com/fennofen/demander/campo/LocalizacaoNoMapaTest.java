package br.com.fennofen.demander.campo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.*;
import br.com.fennofen.demander.infraestrutura.util.Consts;

/** J12: the map location picker, from coordinates or an address to the picked point. */
@RunWith(RobolectricTestRunner.class)
public class LocalizacaoNoMapaTest {

    private actGoogleMapLocationPicker abrir(Intent intent) {
        actGoogleMapLocationPicker tela = Robolectric.buildActivity(actGoogleMapLocationPicker.class, intent).setup().get();
        assertTrue(Places.isInitialized());
        assertNotNull((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.map));
        return tela;
    }

    @Test
    public void comCoordenadasDevolveOPontoTocado() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), actGoogleMapLocationPicker.class)
                .putExtra("latitude", -29.4669).putExtra("longitude", -51.9611).putExtra("contadorPermissaoLocalizacao", 2);
        actGoogleMapLocationPicker tela = abrir(intent);
        MapaFalso mapa = new MapaFalso();
        tela.onMapReady(mapa.mapa);
        assertEquals(new LatLng(-29.4669, -51.9611), mapa.marcadores.get(0).getPosition());

        mapa.tocar(new LatLng(-29.5, -52.25));
        tela.findViewById(R.id.btnSalvar).performClick();

        assertTrue(tela.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        Intent resultado = shadowOf(tela).getResultIntent();
        assertEquals("-29.5", resultado.getStringExtra("latitude"));
        assertEquals("-52.25", resultado.getStringExtra("longitude"));
    }

    @Test
    public void semPontoMarcadoNaoDevolveNada() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), actGoogleMapLocationPicker.class)
                .putExtra("rua", "Rua Julio de Castilhos").putExtra("numero", "10").putExtra("cidade", "Lajeado");
        actGoogleMapLocationPicker tela = abrir(intent);
        tela.findViewById(R.id.btnSalvar).performClick();
        assertEquals(tela.getString(R.string.sem_localizacao_selecionada), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        MapaFalso mapa = new MapaFalso();
        tela.onMapReady(mapa.mapa);
        tela.findViewById(R.id.btnSalvar).performClick();
        assertEquals(String.valueOf(Consts.DEFAULT_LATLNG_LAJEADO.latitude), shadowOf(tela).getResultIntent().getStringExtra("latitude"));
    }
}
