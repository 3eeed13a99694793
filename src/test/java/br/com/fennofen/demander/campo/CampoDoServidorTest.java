/*
 * Logs a seller in, runs a sync through the screen, and then checks what the sync stored by
 * opening the screens that use it. It expects two routes where picking the second leaves one
 * customer on the route, two sales action types offered for a customer, and one goal for the
 * charts. Each activity result is copied by hand from one built activity to the next with
 * receiveResult.
 */
package br.com.fennofen.demander.campo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.ListView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.*;
import br.com.fennofen.demander.login.LoginTestBase;

/** A fresh sync of Ana with the server stand-in: routes, sales action types, goal. */
@RunWith(RobolectricTestRunner.class)
public class CampoDoServidorTest extends LoginTestBase {

    /**
     * JaAbriuPesquisaRota is static, so it outlives the activity; clearing it keeps one test's
     * route search from carrying into the next.
     */
    @After
    public void esquecerRota() {
        actRotaClientesLista.JaAbriuPesquisaRota = false;
    }

    @Test
    public void aposSincronizarAnaTemRotasTiposDeAcaoEMeta() throws Exception {
        salvarAnaLogada();
        sincronizarPelaTela();

        // Building the route screen starts the route search on its own, and that intent is
        // captured to build actRotaLista.
        actRotaClientesLista rota = Robolectric.buildActivity(actRotaClientesLista.class, new Intent()).setup().get();
        Intent pesquisaRota = shadowOf(rota).getNextStartedActivity();
        actRotaLista rotas = Robolectric.buildActivity(actRotaLista.class, pesquisaRota).setup().get();
        assertEquals(2, rotas.getListView().getCount());
        shadowOf(rotas.getListView()).performItemClick(1);
        // The route list's result code and intent are handed back to the route screen, which then
        // lists that route's single customer.
        shadowOf(rota).receiveResult(pesquisaRota, shadowOf(rotas).getResultCode(), shadowOf(rotas).getResultIntent());
        esperar(() -> rota.getListView().getCount() == 1);
        rota.findViewById(R.id.btnNovo).performClick();
        // On the route screen, "new" opens the customer list.
        assertEquals(actClienteListagem.class.getName(), shadowOf(rota).getNextStartedActivity().getComponent().getClassName());

        actListagemAcaoDeVenda acoes = Robolectric.buildActivity(actListagemAcaoDeVenda.class).setup().get();
        acoes.findViewById(R.id.btnNovo).performClick();
        Intent cliente = shadowOf(acoes).getNextStartedActivity();
        // A customer uniqueId from the synced data is returned, and the type picker then offers
        // the two synced types.
        shadowOf(acoes).receiveResult(cliente, Activity.RESULT_OK, new Intent().putExtra("uniqueIdCliente", "cli-501"));
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());

        actFeedGraficos graficos = Robolectric.buildActivity(actFeedGraficos.class).setup().get();
        // Two charts are expected once the screen's background work finishes.
        esperar(() -> ((ListView) graficos.findViewById(R.id.listaGraficos)).getCount() == 2);
        graficos.findViewById(R.id.btnSelecionarMeta).performClick();
        actMetaPes metas = Robolectric.buildActivity(actMetaPes.class, shadowOf(graficos).getNextStartedActivity()).setup().get();
        assertEquals(1, metas.getListView().getCount());
    }
}
