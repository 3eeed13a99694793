/*
 * Tests the events timeline screen (actTimeline) under Robolectric. Each test seeds Realm with two
 * event types and four events through the helpers below, then opens the timeline. Through the
 * timeline the tests drive the filters, the new-event and edit form (actEventoCad) and the
 * context-menu delete. Every result is checked by waiting for the list row count, and by reading
 * events back from Realm by uniqueId.
 */
package br.com.fennofen.demander.campo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.*;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.*;
import br.com.fennofen.demander.dominio.realm.model.*;
import br.com.fennofen.demander.dominio.sqlite.model.*;
import br.com.fennofen.demander.infraestrutura.realm.CustomRealmQuerys;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;

import io.realm.Realm;

/** The events timeline: list and filter, new and edit, delete an open unexported event. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest extends CampoTestBase {

    /**
     * Uses copyToRealmOrUpdate inside one transaction, so saving an object whose primary key
     * already exists replaces it instead of failing. The cast means any non-Realm object fails
     * with a ClassCastException. The try-with-resources closes the Realm instance each call opens.
     */
    private static void salvar(Object objeto) {
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> r.copyToRealmOrUpdate((io.realm.RealmModel) objeto));
        }
    }

    private static void tipo(String codigo, String descricao) {
        TipoEvento t = new TipoEvento();
        t.setCodigo(codigo);
        t.setDescricao(descricao);
        salvar(t);
    }

    /**
     * Starts from the current time, sets the hour to hora and adds dias days, keeping the current
     * minutes and seconds. For example, hora 10 and dias 7 gives 10:mm a week from now. Inclusion
     * and scheduled dates get the same instant, and the seller code is always "10".
     */
    private static void evento(String uniqueId, String tipo, String descricao, int hora, int dias, boolean encerrado, boolean precisaExportar) {
        Calendar agenda = Calendar.getInstance();
        agenda.set(Calendar.HOUR_OF_DAY, hora);
        agenda.add(Calendar.DAY_OF_MONTH, dias);
        Evento e = new Evento();
        e.setUniqueId(uniqueId);
        e.setCodTipoEvento(tipo);
        e.setDescricao(descricao);
        e.setCodVendedor("10");
        e.setDataInclusao(agenda.getTime());
        e.setDataAgendamento(agenda.getTime());
        e.setEncerrado(encerrado);
        e.setPrecisaExportar(precisaExportar);
        salvar(e);
    }

    /**
     * Reads a detached copy by uniqueId. The delete test expects null here once the row is gone.
     */
    private static Evento evento(String uniqueId) {
        return CustomRealmQuerys.copiarPrimeiroByColunaValor(Evento.class, "uniqueId", uniqueId);
    }

    /**
     * Looks the position up at call time because filters and new events shift rows. Returns -1
     * when the event is not listed.
     */
    private static int posicaoDe(ListView lista, String uniqueId) {
        for (int i = 0; i < lista.getCount(); i++) {
            if (((Evento) lista.getItemAtPosition(i)).getUniqueId().equals(uniqueId)) return i;
        }
        return -1;
    }

    /**
     * Seeds one event of each kind the delete rules separate: open and awaiting export, closed,
     * already exported (precisaExportar false), and one seven days ahead.
     */
    private actTimeline abrirComEventos() throws Exception {
        tipo("V", "Visita");
        tipo("L", "Ligação");
        evento("aberto", "V", "Visitar o mercado", 8, 0, false, true);
        evento("encerrado", "L", "Ligar para a padaria", 9, 0, true, true);
        evento("enviado", "V", "Visitar a farmácia", 10, 0, false, false);
        evento("futuro", "V", "Visita da semana que vem", 10, 7, false, true);
        actTimeline tela = Robolectric.buildActivity(actTimeline.class).setup().get();
        ListView lista = tela.findViewById(R.id.listaEventos);
        // Four events are seeded but the opened list is expected to show three.
        esperar(() -> lista.getCount() == 3);
        return tela;
    }

    @Test
    public void listaFiltraNovoEEditaEvento() throws Exception {
        Cliente mercado = cliente("1", "MERCADO", "", "");
        actTimeline tela = abrirComEventos();
        ListView lista = tela.findViewById(R.id.listaEventos);

        ((Spinner) tela.findViewById(R.id.spnTipoEvento)).setSelection(2);
        ((CheckBox) tela.findViewById(R.id.ckbAberto)).setChecked(true);
        // With the type spinner at position 2 and the open box ticked, applying the filters is
        // expected to leave two rows.
        tela.findViewById(R.id.btnAplicar).performClick();
        esperar(() -> lista.getCount() == 2);
        ((EditText) tela.findViewById(R.id.edtDescricao)).setText("mercado");
        // Typing alone narrows the list, with no second click on apply; "Visitar o mercado" is the
        // only visible match.
        esperar(() -> lista.getCount() == 1);
        tela.findViewById(R.id.btnRemoverDescricao).performClick();
        // Clearing only the description brings back the two rows the other filters leave.
        esperar(() -> lista.getCount() == 2);
        tela.findViewById(R.id.btnLimpar).performClick();
        // Limpar resets every filter, back to the three rows seen at opening.
        esperar(() -> lista.getCount() == 3);

        tela.findViewById(R.id.btnNovo).performClick();
        Intent novo = shadowOf(tela).getNextStartedActivity();
        // The started intent is only recorded, so the form is built from it here.
        actEventoCad cadastro = Robolectric.buildActivity(actEventoCad.class, novo).setup().get();
        cadastro.findViewById(R.id.btnDescCliente).performClick();
        Intent pesquisa = shadowOf(cadastro).getNextStartedActivity();
        assertEquals(actClienteListagem.class.getName(), pesquisa.getComponent().getClassName());
        // Hands the customer picker's answer back to the form as if actClienteListagem had
        // returned it.
        shadowOf(cadastro).receiveResult(pesquisa, Activity.RESULT_OK, new Intent().putExtra("uniqueIdCliente", mercado.getUniqueId()));
        cadastro.findViewById(R.id.btnSalvar).performClick();
        // Saving without an event type is refused with a dialog, and the form keeps its input.
        assertEquals(cadastro.getString(R.string.selecione_o_tipo_do_evento), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ((Spinner) cadastro.findViewById(R.id.spnTipoEvento)).setSelection(1);
        ((EditText) cadastro.findViewById(R.id.edtDescricao)).setText("Ligar para o mercado");
        cadastro.findViewById(R.id.btnSalvar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cadastro).getResultCode());
        // Passing the form's result to the timeline is what makes it reload; the new event brings
        // the count to four.
        shadowOf(tela).receiveResult(novo, Activity.RESULT_OK, null);
        esperar(() -> lista.getCount() == 4);

        // The menu item passed as 10 opens the form for the chosen event, as the next started
        // intent shows.
        escolherNoMenu(tela, 10, posicaoDe(lista, "aberto"));
        Intent edicao = shadowOf(tela).getNextStartedActivity();
        cadastro = Robolectric.buildActivity(actEventoCad.class, edicao).setup().get();
        assertEquals("Visitar o mercado", ((EditText) cadastro.findViewById(R.id.edtDescricao)).getText().toString());
        ((CheckBox) cadastro.findViewById(R.id.ckbEncerrado)).setChecked(true);
        cadastro.findViewById(R.id.btnSalvar).performClick();
        assertTrue(evento("aberto").isEncerrado());
        assertNotNull(evento("aberto").getDataEncerramento());
        // Closing the event sets encerrado and a closing date, and leaves the type as it was
        // saved.
        assertEquals("V", evento("aberto").getCodTipoEvento());
    }

    @Test
    public void excluiSoEventoAbertoAindaNaoEnviado() throws Exception {
        actTimeline tela = abrirComEventos();
        ListView lista = tela.findViewById(R.id.listaEventos);

        // Item 20 refuses closed events, then events already sent (precisaExportar false), each
        // with its own dialog message.
        escolherNoMenu(tela, 20, posicaoDe(lista, "encerrado"));
        assertEquals(tela.getString(R.string.nao_e_possivel_excluir_evento_ja_encerrado), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        escolherNoMenu(tela, 20, posicaoDe(lista, "enviado"));
        assertEquals(tela.getString(R.string.nao_e_possivel_excluir_evento_ja_sincronizado), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        escolherNoMenu(tela, 20, posicaoDe(lista, "aberto"));
        // Only the open, unexported event is removed, which drops the list from three rows to two.
        esperar(() -> lista.getCount() == 2);
        assertNull(evento("aberto"));
        assertNotNull(evento("enviado"));
    }
}
