/*
 * Drives the map location picker activity under Robolectric, handing it a MapaFalso in place of
 * the map Play services would deliver to onMapReady. Each test builds the picker from an Intent
 * and calls onMapReady by hand. It then taps a point through the fake map, presses save, and reads
 * the result code and string extras from the activity's shadow. The last test runs the same picker
 * inside the delivery address flow. There the address form's request Intent opens the picker, and
 * the picker's result is fed back to the form under that same Intent. The saved address is then
 * read from Realm and opened again for editing.
 */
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
import br.com.fennofen.demander.dominio.realm.model.EnderecoEntrega;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.infraestrutura.util.Consts;

/** The map location picker, from coordinates or an address to the picked point. */
@RunWith(RobolectricTestRunner.class)
public class LocalizacaoNoMapaTest extends CampoTestBase {

    /**
     * setup() runs the activity through create, start and resume. By then the picker is expected
     * to have initialised Places and to hold a SupportMapFragment under R.id.map, so a layout or
     * startup change fails here rather than in a later step.
     */
    private actGoogleMapLocationPicker abrir(Intent intent) {
        actGoogleMapLocationPicker tela = Robolectric.buildActivity(actGoogleMapLocationPicker.class, intent).setup().get();
        assertTrue(Places.isInitialized());
        assertNotNull((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.map));
        return tela;
    }

    @Test
    public void comCoordenadasDevolveOPontoTocado() throws Exception {
        // Coordinates go in as double extras, while the result below comes back as string extras,
        // so the two directions use different extra types.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), actGoogleMapLocationPicker.class)
                .putExtra("latitude", -29.4669).putExtra("longitude", -51.9611).putExtra("contadorPermissaoLocalizacao", 2);
        actGoogleMapLocationPicker tela = abrir(intent);
        MapaFalso mapa = new MapaFalso();
        // onMapReady is called by hand because no real map arrives under Robolectric; the first
        // recorded marker must sit on the coordinates from the Intent.
        tela.onMapReady(mapa.mapa);
        assertEquals(new LatLng(-29.4669, -51.9611), mapa.marcadores.get(0).getPosition());

        // The tap goes through the click listener the picker registered on the fake map, so the
        // saved point is the tap and not the starting marker: -29.5 and -52.25 come back as the
        // texts "-29.5" and "-52.25".
        mapa.tocar(new LatLng(-29.5, -52.25));
        tela.findViewById(R.id.btnSalvar).performClick();

        // Save must finish the picker with RESULT_OK and put the chosen point in the result
        // Intent.
        assertTrue(tela.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        Intent resultado = shadowOf(tela).getResultIntent();
        assertEquals("-29.5", resultado.getStringExtra("latitude"));
        assertEquals("-52.25", resultado.getStringExtra("longitude"));
    }

    @Test
    public void semPontoMarcadoNaoDevolveNada() {
        // Only an address is passed here, with no coordinates.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), actGoogleMapLocationPicker.class)
                .putExtra("rua", "Rua Julio de Castilhos").putExtra("numero", "10").putExtra("cidade", "Lajeado");
        actGoogleMapLocationPicker tela = abrir(intent);
        // Before onMapReady the picker has no point, so save shows the sem_localizacao_selecionada
        // alert instead of returning.
        tela.findViewById(R.id.btnSalvar).performClick();
        assertEquals(tela.getString(R.string.sem_localizacao_selecionada), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        MapaFalso mapa = new MapaFalso();
        tela.onMapReady(mapa.mapa);
        tela.findViewById(R.id.btnSalvar).performClick();
        // Once the map is ready, with no tap and no coordinates in the Intent, save is expected to
        // return the latitude of Consts.DEFAULT_LATLNG_LAJEADO as text.
        assertEquals(String.valueOf(Consts.DEFAULT_LATLNG_LAJEADO.latitude), shadowOf(tela).getResultIntent().getStringExtra("latitude"));
    }

    @Test
    public void enderecoDeEntregaAbreOMapaEGuardaOPontoEscolhido() throws Exception {
        cliente("1", "MERCADO", "", "");
        // This city row lets the form turn the picked code into the text "LAJEADO - RS" that is
        // checked below as the picker's city extra.
        BaseDAO.getDb().execSQL("INSERT INTO Cidade (codigo, descricao, uf) VALUES ('4311403', 'LAJEADO', 'RS')");
        actEnderecoEntregaLista enderecos = Robolectric.buildActivity(actEnderecoEntregaLista.class,
                new Intent().putExtra("uniqueIdCliente", "u1")).setup().get();
        enderecos.findViewById(R.id.btnNovo).performClick();
        // This Intent is kept because the list needs it again at the end to accept the form's
        // result.
        Intent novo = shadowOf(enderecos).getNextStartedActivity();
        actEnderecoEntregaCad cad = Robolectric.buildActivity(actEnderecoEntregaCad.class, novo).setup().get();
        ((android.widget.EditText) cad.findViewById(R.id.edtEndereco)).setText("rua julio de castilhos");
        ((android.widget.EditText) cad.findViewById(R.id.edtNumero)).setText("10");
        cad.findViewById(R.id.btnDescCidade).performClick();
        // Answers the city search the form started with just the city code, as a pick in that
        // screen would.
        shadowOf(cad).receiveResult(shadowOf(cad).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("codigo", "4311403"));

        cad.findViewById(R.id.btnLocalizacaoNoMapa).performClick();
        // The form forwards the street exactly as typed and the city as description and state.
        Intent pedido = shadowOf(cad).getNextStartedActivity();
        assertEquals("rua julio de castilhos", pedido.getStringExtra("rua"));
        assertEquals("LAJEADO - RS", pedido.getStringExtra("cidade"));
        actGoogleMapLocationPicker picker = abrir(pedido);
        MapaFalso mapa = new MapaFalso();
        picker.onMapReady(mapa.mapa);
        mapa.tocar(new LatLng(-29.5, -52.25));
        picker.findViewById(R.id.btnSalvar).performClick();
        // The picker's own result code and Intent are passed back under the form's request Intent,
        // so the form handles them as the answer to its map request.
        shadowOf(cad).receiveResult(pedido, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        cad.findViewById(R.id.btnSalvar).performClick();

        // The saved address is looked up in Realm by the id the form returned; its coordinates are
        // stored as strings.
        EnderecoEntrega salvo = EnderecoEntrega.copiarByUniqueId(shadowOf(cad).getResultIntent().getStringExtra("idEnderecoEntrega"));
        assertEquals("-29.5", salvo.getLatitude());
        assertEquals("-52.25", salvo.getLongitude());
        shadowOf(enderecos).receiveResult(novo, Activity.RESULT_OK, shadowOf(cad).getResultIntent());
        shadowOf(enderecos.getListView()).performItemClick(0);
        // Opening the new row for editing and pressing the map button must hand the stored "-29.5"
        // back to the picker as the double -29.5.
        actEnderecoEntregaCad edicao = Robolectric.buildActivity(actEnderecoEntregaCad.class, shadowOf(enderecos).getNextStartedActivity()).setup().get();
        edicao.findViewById(R.id.btnLocalizacaoNoMapa).performClick();
        assertEquals(-29.5, shadowOf(edicao).getNextStartedActivity().getDoubleExtra("latitude", 0), 0);
    }
}
