/*
 * Exercises check-in and check-out events in three places: on the route screen with GPS and a
 * required photo, on the check-in screen filtered by distance, and directly through CheckinUtils.
 * Events are read back from Realm with eventos, and the seller's requirements are set with
 * exigirCheckinECheckout before a screen opens. GPS is enabled with ligarGps and fed with
 * informarPosicao. The camera is replaced by writing bytes to the temporary photo file before
 * delivering its result, and the saved event is expected to point to a file of that size.
 */
package br.com.fennofen.demander.campo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.model.LatLng;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.*;
import br.com.fennofen.demander.dominio.realm.model.*;
import br.com.fennofen.demander.dominio.sqlite.model.*;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.infraestrutura.util.MyContextMenu;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.negocio.checkin.CheckinUtils;

import io.realm.Realm;

/** Check-in and check-out with GPS and photo, from the route and from the check-in screen. */
@RunWith(RobolectricTestRunner.class)
public class CheckinTest extends CampoTestBase {

    private final Application app = ApplicationProvider.getApplicationContext();

    private static List<Evento> eventos() {
        // copyFromRealm detaches the events so they can still be read after the try-with-resources
        // closes the realm.
        try (Realm realm = RealmUtils.getRealm()) {
            return realm.copyFromRealm(realm.where(Evento.class).findAll());
        }
    }

    /**
     * The seller is saved again so the screens and CheckinUtils read the new flags.
     */
    private void exigirCheckinECheckout(boolean foto) {
        vendedor.setExigeCheckinCheckout(true);
        vendedor.setExigeCheckout(true);
        vendedor.setExigeFotoEventos(foto);
        salvarVendedor();
    }

    @Test
    public void naRotaCheckinComFotoAbreOPedidoEOCheckoutEncerra() throws Exception {
        exigirCheckinECheckout(true);
        Cliente mercado = cliente("1", "MERCADO", "-29.46", "-51.96");
        Rota norte = rota(1, "ROTA NORTE");
        naRota(norte, mercado, 1);
        naRota(norte, cliente("2", "PADARIA", "-29.47", "-51.97"), 2);
        // The default route preference makes the screen open directly on ROTA NORTE.
        Preferences.SavePreference(Preferences.Config.CodRotaDefault, norte.getUniqueId());
        ligarGps();

        actRotaClientesLista tela = Robolectric.buildActivity(actRotaClientesLista.class, new Intent()).setup().get();
        String obtida = tela.getString(R.string.localiza_o_obtida_com_sucesso);
        // The success toast means the screen has received the fix.
        informarPosicao(-29.4601, -51.9601, () -> ShadowToast.showedToast(obtida));
        esperar(() -> tela.getListView().getCount() == 2);

        // Before a check-in, the first row offers check-in but not a new order.
        List<Integer> itens = itensDoMenu(tela, tela.getListView(), 0);
        assertTrue(itens.contains(MyContextMenu.ID_CADASTRAR_CHECKIN));
        assertFalse(itens.contains(MyContextMenu.ID_CADASTRAR_NOVO_PEDIDO));
        escolherNoMenu(tela, MyContextMenu.ID_CADASTRAR_CHECKIN, 0);
        // the mended fault: the camera permission was asked with 8558 and awaited under 8560
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The request code the screen actually used is read back and returned, so the result
        // reaches the branch that waits for it.
        int codigo = shadowOf(tela).getLastRequestedPermission().requestCode;
        // Any activity started so far is drained, so the next read returns the camera intent.
        shadowOf(tela).getNextStartedActivity();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tela.onRequestPermissionsResult(codigo, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(tela).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Three bytes are written where the camera would save the photo, and the saved event's
        // photo is later expected to be 3 bytes long.
        Files.write(DirectoryUtils.getFotoEventoCheckinTemp().toPath(), new byte[]{1, 2, 3});
        shadowOf(tela).receiveResult(camera, Activity.RESULT_OK, new Intent());

        Intent pedido = shadowOf(tela).getNextStartedActivity();
        assertEquals(actPedidoCad.class.getName(), pedido.getComponent().getClassName());
        // Check-in opens the order screen, and cancelling it leaves the check-in open and marked
        // for export.
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_CANCELED, null);
        Evento checkin = eventos().get(0);
        assertTrue(checkin.isCheckin() && !checkin.isEncerrado() && checkin.isPrecisaExportar());
        assertEquals(mercado.getUniqueId(), checkin.getUniqueIdCliente());
        // The event stores the reported latitude as text, not the customer's.
        assertEquals("-29.4601", checkin.getLatitude());
        assertEquals(3, new File(checkin.getCaminhoFoto()).length());

        // While the check-in is open the list shows only that customer, now offering check-out and
        // a new order.
        esperar(() -> tela.getListView().getCount() == 1);
        itens = itensDoMenu(tela, tela.getListView(), 0);
        assertTrue(itens.contains(MyContextMenu.ID_CADASTRAR_CHECKOUT));
        assertTrue(itens.contains(MyContextMenu.ID_CADASTRAR_NOVO_PEDIDO));
        escolherNoMenu(tela, MyContextMenu.ID_CADASTRAR_CHECKOUT, 0);
        assertTrue(eventos().get(0).isEncerrado());
        // After check-out both customers are listed again.
        esperar(() -> tela.getListView().getCount() == 2);
    }

    @Test
    public void telaDeCheckinListaSoOsClientesProximos() throws Exception {
        exigirCheckinECheckout(false);
        // With a 500 radius, MERCADO at about 150 m from the reported position is in range and
        // PADARIA at about 15 km is not.
        configuracao("checkinRaio", "500");
        cliente("1", "MERCADO", "-29.4610", "-51.9610");
        cliente("2", "PADARIA", "-29.6000", "-51.9000");
        ligarGps();

        Intent intent = new Intent(app, actChekin.class).putExtra("filtrarPelaPosicaoDoDispositivo", true);
        actChekin tela = Robolectric.buildActivity(actChekin.class, intent).setup().get();
        informarPosicao(-29.4600, -51.9600, () -> tela.getListView().getAdapter() != null);
        assertEquals(1, tela.getListView().getCount());
        assertEquals("1", ((Cliente) tela.getListView().getItemAtPosition(0)).getCodigo());

        // The first tap checks in, a second tap on the same customer closes that event, and only
        // one event exists afterwards.
        shadowOf(tela.getListView()).performItemClick(0);
        assertTrue(eventos().get(0).isCheckin() && !eventos().get(0).isEncerrado());
        shadowOf(tela.getListView()).performItemClick(0);
        assertTrue(eventos().get(0).isEncerrado());
        assertEquals(1, eventos().size());
    }

    @Test
    public void regrasDoCheckin() throws Exception {
        CheckinUtils checkin = new CheckinUtils();
        Cliente perto = cliente("1", "MERCADO", "-29.4610", "-51.9610");
        Cliente semPosicao = cliente("2", "PADARIA", "", "");
        LatLng aqui = new LatLng(-29.46, -51.96);
        // With no radius set, a customer without coordinates may check in; once a radius is set,
        // it may not.
        assertTrue(checkin.podeFazerCheckIn(semPosicao, aqui));
        configuracao("checkinRaio", "100");
        // PADARIA-free case: MERCADO at about 150 m is beyond a radius of 100 but inside one of
        // 500.
        assertFalse(checkin.podeFazerCheckIn(perto, aqui));
        assertFalse(checkin.podeFazerCheckIn(semPosicao, aqui));
        configuracao("checkinRaio", "500");
        assertTrue(checkin.podeFazerCheckIn(perto, aqui));

        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        Files.write(DirectoryUtils.getFotoEventoCheckinTemp().toPath(), new byte[]{9});
        // Here the seller has no check-in requirement, so the event is closed at once, gets no
        // photo although the temporary file exists, and no check-out is pending.
        checkin.efetuarCheckIn(tela, perto, -29.46, -51.96);
        assertTrue(eventos().get(0).isEncerrado());
        assertNull(eventos().get(0).getCaminhoFoto());
        assertFalse(checkin.precisaCadastrarCheckout());

        exigirCheckinECheckout(false);
        // Once check-out is required, the same call leaves the event open and reports its customer
        // as pending.
        checkin.efetuarCheckIn(tela, perto, -29.46, -51.96);
        assertTrue(checkin.precisaCadastrarCheckout());
        assertEquals(perto.getUniqueId(), checkin.obterClienteComCheckoutPendente(vendedor).getUniqueId());
        // A check-out for a customer with no open check-in only shows a toast and leaves the
        // pending check-out in place.
        checkin.cadastrarCheckout(tela, semPosicao);
        assertEquals(tela.getString(R.string.nenhum_checkin_pendente), ShadowToast.getTextOfLatestToast());
        assertTrue(checkin.precisaCadastrarCheckout());
        checkin.cadastrarCheckout(tela, perto);
        assertFalse(checkin.precisaCadastrarCheckout());
    }
}
