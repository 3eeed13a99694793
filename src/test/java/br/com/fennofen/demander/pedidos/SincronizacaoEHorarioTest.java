package br.com.fennofen.demander.pedidos;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actPedidoCad;
import br.com.fennofen.demander.aplicacao.activities.actSincronizacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sync required before a new order and the hours in which orders may be issued and saved. */
@RunWith(RobolectricTestRunner.class)
public class SincronizacaoEHorarioTest extends PedidosTestBase {

    /** A usage window that starts two hours from now, so that now is outside it. */
    private static void horarioForaDeAgora() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, 2);
        config("horarioInicioUtilizacao", String.format(Locale.US, "%02d:00", c.get(Calendar.HOUR_OF_DAY)));
        c.add(Calendar.HOUR_OF_DAY, 1);
        config("horarioFimUtilizacao", String.format(Locale.US, "%02d:00", c.get(Calendar.HOUR_OF_DAY)));
    }

    @Test
    public void sincronizacaoObrigatoriaQueFalhaFechaOPedido() {
        config("sincronizarAntesDeEmitirPedido", "1");
        actPedidoCad cad = abrirPedidoCad(intentNovoPedidoDoCliente("c10")).get();
        Intent sincronizar = shadowOf(cad).getNextStartedActivity();
        assertEquals(actSincronizacao.class.getName(), sincronizar.getComponent().getClassName());
        assertTrue(sincronizar.getBooleanExtra("sincronizacaoAutomatica", false));
        shadowOf(cad).receiveResult(sincronizar, Activity.RESULT_OK, new Intent().putExtra(actSincronizacao.EXTRA_SUCESSO, false));
        assertTrue(cad.isFinishing());
        assertEquals(cad.getString(R.string.configuracao_sincronizacao_obrigatoria), ShadowToast.getTextOfLatestToast());

        cad = abrirPedidoCad(intentNovoPedidoDoCliente("c10")).get();
        sincronizar = shadowOf(cad).getNextStartedActivity();
        shadowOf(cad).receiveResult(sincronizar, Activity.RESULT_OK, new Intent().putExtra(actSincronizacao.EXTRA_SUCESSO, true));
        esperar();
        assertFalse(cad.isFinishing());
        assertEquals("10 - MERCADO BOM PRECO LTDA", ((android.widget.TextView) cad.findViewById(R.id.btnDescCliente)).getText().toString());
    }

    @Test
    public void foraDoHorarioNaoIniciaNemSalvaPedido() {
        horarioForaDeAgora();
        actPedidoCad cad = abrirPedidoCad(intentNovoPedidoDoCliente("c10")).get();
        String mensagem = mensagemDoUltimoDialogo();
        assertTrue(mensagem, mensagem.startsWith("Não é permitido iniciar um pedido fora do horário de utilização"));
        clicarNoDialogo(DialogInterface.BUTTON_POSITIVE);
        assertTrue(cad.isFinishing());

        config("horarioInicioUtilizacao", "");
        cad = abrirPedidoCad(intentNovoPedidoDoCliente("c10")).get();
        adicionarItem("P1", 3, 10.0);
        horarioForaDeAgora();
        cad.findViewById(R.id.btnSalvar).performClick();
        esperar();
        assertTrue(mensagemDoUltimoDialogo().startsWith("Não é permitido salvar o pedido fora do horário de utilização"));
        assertFalse(cad.isFinishing());
        assertTrue(cad.findViewById(R.id.btnSalvar).isEnabled());
        assertEquals(0, contar("SELECT COUNT(*) FROM Pedido"));
    }
}
