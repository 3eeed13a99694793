package br.com.fennofen.demander.pedidos;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actPedidoCad;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.negocio.pedido.UcAbrirPedidoCad;
import br.com.fennofen.demander.negocio.pedido.duplicar.DuplicarPedido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A copy of an order that came back from the ERP: a new order of the device, with the grid. */
@RunWith(RobolectricTestRunner.class)
public class DuplicarPedidoTest extends PedidosTestBase {

    @Test
    public void copiaDePedidoDoErpEUmPedidoNovoComOrigemEGrade() throws Exception {
        Pedido original = pedidoSalvo(40, false);
        sql("UPDATE Pedido SET origemPedido = 2, numPedidoERP = 'E-99', codStatus = 3, pedidoImpresso = 1, latitude = '-10', longitude = '-50'");
        sql("INSERT INTO ItemPedidoGrade (uniqueIDPedido, codProduto, codTamanho, quantidade) VALUES ('ped-40', 'P1', 'M', 3)");
        sql("INSERT INTO ItemPedidoGradeTemp (uniqueIDPedido, codProduto, codTamanho, quantidade) VALUES ('ped-antigo', 'P9', 'G', 1)");
        original = PedidoDAO.getInstance().FindOneByUniqueID("ped-40");

        Activity lista = Robolectric.buildActivity(Activity.class).setup().get();
        Pedido copia = new DuplicarPedido().setContext(lista).setPedidoOriginal(original).executar();
        assertNotEquals("ped-40", copia.getUniqueID());
        assertEquals(41, copia.getNumPedido());
        assertEquals(1, copia.getOrigemPedido());
        assertNull(copia.getNumPedidoERP());
        assertNull(copia.getCodStatus());
        assertFalse(copia.isImpresso());
        assertNull(copia.getLatitude());
        assertEquals(1, contar("SELECT COUNT(*) FROM ItemPedidoTemp WHERE uniqueIDPedido = ? AND quantidade = 3", copia.getUniqueID()));
        assertEquals(1, contar("SELECT COUNT(*) FROM ItemPedidoGradeTemp"));
        assertEquals(1, contar("SELECT COUNT(*) FROM ItemPedidoGradeTemp WHERE uniqueIDPedido = ? AND codTamanho = 'M'", copia.getUniqueID()));

        new UcAbrirPedidoCad().setActivity(lista).setPedido(original).setPedidoDuplicado(copia).setRequestCode(41).executar();
        Intent abrir = shadowOf(lista).getNextStartedActivity();
        actPedidoCad cad = abrirPedidoCad(abrir).get();
        assertTrue(cad.findViewById(R.id.btnSalvar).isShown());
        cad.findViewById(R.id.btnSalvar).performClick();
        esperar();

        assertTrue(cad.isFinishing());
        assertEquals("40", texto("SELECT numPedidoOrigem FROM Pedido WHERE uniqueID = ? AND numPedido = 41 AND origemPedido = 1"
                + " AND numPedidoERP IS NULL AND precisaExportar = 1", copia.getUniqueID()));
        assertEquals(1, contar("SELECT COUNT(*) FROM ItemPedidoGrade WHERE uniqueIDPedido = ? AND codTamanho = 'M'", copia.getUniqueID()));
        assertEquals(1, contar("SELECT COUNT(*) FROM ItemPedidoGrade WHERE uniqueIDPedido = 'ped-40'"));
        assertEquals("E-99", texto("SELECT numPedidoERP FROM Pedido WHERE uniqueID = 'ped-40' AND origemPedido = 2 AND precisaExportar = 0"));
    }
}
