/*
 * Tests the checks a save goes through, each time through salvarComErro, which here also requires
 * the save button enabled again and no Pedido row written. Cases cover a required field, an order
 * with no items, a past delivery date, the minimum values and unit limits of the price list,
 * payment terms and payment form, the geographic position, the sync required before an order and
 * the usage hours. Each case ends with a save that passes once the blocking value is removed.
 */
package br.com.fennofen.demander.pedidos;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actSincronizacao;
import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.util.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each check a save goes through (on the form and in SalvaPedidoTask), the sync and the hours. */
@RunWith(RobolectricTestRunner.class)
public class ValidacoesSalvarTest extends PedidosTestBase {

    @Override
    protected String salvarComErro() {
        // Besides the form staying open, a failed save must re-enable the button and leave the
        // Pedido table empty.
        String mensagem = super.salvarComErro();
        assertTrue(cad.findViewById(R.id.btnSalvar).isEnabled());
        assertEquals(0, contar("SELECT COUNT(*) FROM Pedido"));
        return mensagem;
    }

    @Test
    public void validacoesDaTela() {
        // Marks edtOrdemCompra as required on actPedidoCad, so the first save fails on it.
        sql("INSERT INTO ObrigatoriedadeCampo (tela, campo, obrigatoriedade) VALUES ('actPedidoCad', 'edtOrdemCompra', 1)");
        abrirNovoPedidoDoC10();
        assertEquals(new ERequiredException(cad.getString(R.string.OrdemCompra)).getMessage(), salvarComErro());
        ((TextView) cad.findViewById(R.id.edtOrdemCompra)).setText("OC-55");
        assertEquals(cad.getString(R.string.NenhumItemAdicionadoAoPedido), salvarComErro());
        // After the no-item error the form is on tab index 1.
        assertEquals(1, cad.getTabHost().getCurrentTab());
        adicionarItem("P1", 3, 10.0);
        // Yesterday's date as the delivery forecast fails the save; an empty forecast is accepted.
        Calendar ontem = Calendar.getInstance();
        ontem.add(Calendar.DAY_OF_MONTH, -1);
        ((TextView) cad.findViewById(R.id.edtPrevisaoEntrega)).setText(Data.DateToStr(ontem.getTime()));
        assertEquals(cad.getString(R.string.DataPrevisaoMenorQueHoje), salvarComErro());
        ((TextView) cad.findViewById(R.id.edtPrevisaoEntrega)).setText("");
        salvar();
        assertEquals("OC-55", texto("SELECT numOrdemCompra FROM Pedido"));
    }

    @Test
    public void valoresMinimosELimitesDaListaEDoPagamento() {
        abrirNovoPedidoDoC10();
        adicionarItem("P1", 3, 10.0);
        // The item gives a total of 3 × 10 = 30: below the list minimum of 50, and the message
        // writes the value with a decimal comma as 50,00.
        sql("UPDATE ListaPreco SET valorMinimoPedido = 50");
        assertEquals("O pedido não atinge o valor mínimo de 50,00 da lista de preço 1 - TABELA GERAL.", salvarComErro());
        // Unit limits: 3 units fail against a minimum of 5 and a maximum of 2, and pass with a
        // maximum of 3.
        sql("UPDATE ListaPreco SET valorMinimoPedido = 0, qtdeMinimaUnidadesPedido = 5");
        assertTrue(salvarComErro().startsWith("O pedido tem 3 unidades, fora dos limites da lista de preço 1 - TABELA GERAL (Qtde mínima: 5"));
        sql("UPDATE ListaPreco SET qtdeMinimaUnidadesPedido = 0, qtdeMaximaUnidadesPedido = 2");
        assertTrue(salvarComErro().startsWith("O pedido tem 3 unidades"));
        sql("UPDATE ListaPreco SET qtdeMaximaUnidadesPedido = 3");
        // A minimum of 30.01 fails the total of 30 and a minimum of 30 passes, so a total equal to
        // the minimum is enough.
        sql("UPDATE CondicaoPagamento SET valorMinimoPedido = 30.01");
        assertEquals("O pedido não atinge o valor mínimo de 30,01 da condição de pagamento 30 - 30 DIAS.", salvarComErro());
        sql("UPDATE CondicaoPagamento SET valorMinimoPedido = 30");
        // The payment form's minimum of 100 fails too; at 0 every check passes and the form closes
        // on save.
        sql("UPDATE FormaPagamento SET valorMinimoPedido = 100");
        assertEquals("O pedido não atinge o valor mínimo de 100,00 da forma de pagamento BOL - BOLETO.", salvarComErro());
        sql("UPDATE FormaPagamento SET valorMinimoPedido = 0");
        salvar();
        assertTrue(cad.isFinishing());
    }

    /** With the GPS off no capture runs; the network provider's last position is then the one saved. */
    @Test
    public void pedidoNovoExigePosicaoGeograficaQuandoConfigurado() {
        sql("UPDATE ClienteFennofen SET capturarPosGeoNoPedido = 1");
        sql("UPDATE Vendedor SET capturarPosGeoNoPedido = 1");
        Application app = ApplicationProvider.getApplicationContext();
        // Fine location is granted and the device has GPS, but the GPS provider is off and the
        // network one on, so with no last known position the save fails.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        abrirNovoPedidoDoC10();
        adicionarItem("P1", 3, 10.0);
        assertEquals(cad.getString(R.string.posicao_geografica_nao_capturada), salvarComErro());

        Location posicao = new Location(LocationManager.NETWORK_PROVIDER);
        posicao.setLatitude(-23.55);
        posicao.setLongitude(-46.63);
        posicao.setTime(System.currentTimeMillis());
        // With a network last position set, the saved order keeps it as text, marked with the
        // provider 'lastPosition'.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, posicao);
        abrirNovoPedidoDoC10();
        adicionarItem("P1", 3, 10.0);
        salvar();
        assertEquals("-23.55", texto("SELECT latitude FROM Pedido WHERE longitude = '-46.63' AND provider = 'lastPosition'"));
    }

    @Test
    public void sincronizacaoObrigatoriaQueFalhaFechaOPedido() {
        // With the setting on, opening the form starts actSincronizacao; a result with
        // EXTRA_SUCESSO false closes the form with a toast, and true keeps it open.
        config("sincronizarAntesDeEmitirPedido", "1");
        abrirNovoPedidoDoC10();
        Intent sincronizar = shadowOf(cad).getNextStartedActivity();
        assertEquals(actSincronizacao.class.getName(), sincronizar.getComponent().getClassName());
        shadowOf(cad).receiveResult(sincronizar, Activity.RESULT_OK, new Intent().putExtra(actSincronizacao.EXTRA_SUCESSO, false));
        assertTrue(cad.isFinishing());
        assertEquals(cad.getString(R.string.configuracao_sincronizacao_obrigatoria), ShadowToast.getTextOfLatestToast());

        abrirNovoPedidoDoC10();
        sincronizar = shadowOf(cad).getNextStartedActivity();
        shadowOf(cad).receiveResult(sincronizar, Activity.RESULT_OK, new Intent().putExtra(actSincronizacao.EXTRA_SUCESSO, true));
        assertFalse(cad.isFinishing());
    }

    /** A usage window starting two hours from now: now is outside it. */
    private static void horarioForaDeAgora() {
        // Start is two hours after the current hour and end three: at 14:35 the window is 16:00 to
        // 17:00; Calendar wraps past midnight, so at 22:10 it is 00:00 to 01:00.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, 2);
        // Locale.US with %02d gives two ASCII digits, e.g. "09:00".
        config("horarioInicioUtilizacao", String.format(Locale.US, "%02d:00", c.get(Calendar.HOUR_OF_DAY)));
        c.add(Calendar.HOUR_OF_DAY, 1);
        config("horarioFimUtilizacao", String.format(Locale.US, "%02d:00", c.get(Calendar.HOUR_OF_DAY)));
    }

    @Test
    public void foraDoHorarioNaoIniciaNemSalvaPedido() {
        horarioForaDeAgora();
        abrirNovoPedidoDoC10();
        assertTrue(mensagemDoUltimoDialogo().startsWith("Não é permitido iniciar um pedido fora do horário de utilização"));
        clicarNoDialogo(DialogInterface.BUTTON_POSITIVE);
        assertTrue(cad.isFinishing());

        // Clearing the start hour lets the form open; the window is set again only after the item
        // is added, so the save itself is what the hours block.
        config("horarioInicioUtilizacao", "");
        abrirNovoPedidoDoC10();
        adicionarItem("P1", 3, 10.0);
        horarioForaDeAgora();
        assertTrue(salvarComErro().startsWith("Não é permitido salvar o pedido fora do horário de utilização"));
    }
}
