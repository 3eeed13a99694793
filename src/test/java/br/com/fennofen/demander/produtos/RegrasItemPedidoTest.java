/*
 * Checks item-level pricing and validation rules against data seeded through DadosProdutos. It
 * covers which stored price wins for a product and how the item form recalculates unit value,
 * percentage, package value and taxed totals from whichever field was edited. It also covers how
 * the plus and minus buttons step the quantity, and the order in which
 * FluxoValidacaoRegrasItemPedido rejects an item. Each test starts from the fixture built in antes
 * (price list 1, client C1 in SP, an order type with IPI, an order in edition) and adds its own
 * products and prices. The helpers read products back on list 1, open the item form through an
 * Intent, and wrap the validation flow so the first failing message can be compared.
 */
package br.com.fennofen.demander.produtos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.fennofen.demander.aplicacao.activities.actPedidoAddItem;
import br.com.fennofen.demander.aplicacao.adapter.ProdutoListAdapter;
import br.com.fennofen.demander.dominio.realm.model.TributacaoConfig;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.negocio.itempedido.CamposTelaItemPedido;
import br.com.fennofen.demander.negocio.itempedido.FluxoValidacaoRegrasItemPedido;
import br.com.fennofen.demander.negocio.itempedido.RetornoValorUnitarioDeTabelaInicial;
import br.com.fennofen.demander.negocio.itempedido.RetornoValorUnitarioDeVendaInicial;
import br.com.fennofen.demander.negocio.itempedido.calculo.CalculoItemPedido;
import br.com.fennofen.demander.negocio.itempedido.validacao.ValidacaoSaldoEstoqueInsuficiente;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

import io.realm.Realm;

/**
 * The rules the item jobs rest on: price precedence, discount and surcharge maths, package steps
 * and the order of the item validations.
 */
@RunWith(RobolectricTestRunner.class)
public class RegrasItemPedidoTest {

    private Cliente cliente;
    private ConfigTipoPedido tipo;

    /**
     * Fixture order matters: the client and the order type must exist before pedidoEmEdicao binds
     * them into the edited order. Tests later change tipo and the edited order directly.
     */
    @Before
    public void antes() {
        DadosProdutos.iniciar();
        DadosProdutos.listaPreco("1");
        cliente = DadosProdutos.cliente("C1", "SP");
        tipo = DadosProdutos.tipoPedido(1, ConfigTipoPedido.CALCULA_IPI, 1);
        DadosProdutos.pedidoEmEdicao(cliente, "1", tipo);
    }

    /**
     * Sets list 1, the list antes created and the one the test prices are stored under, on a
     * product loaded by code.
     */
    private static Produto produtoNaLista(String codigo) {
        Produto produto = ProdutoDAO.getInstance().FindOneByCodigo(codigo);
        produto.setCodListaPreco("1");
        return produto;
    }

    /**
     * Initial sale unit price for a product on list 1, built with aplicarDSD set before executar.
     */
    private static double venda(String codigo) {
        return new RetornoValorUnitarioDeVendaInicial().setProduto(produtoNaLista(codigo)).aplicarDSD().executar();
    }

    /**
     * Expected winners: product 1 takes its client price 9 over the list price 10, and product 2
     * its promotion 7 while its table price stays 8. Product 3 takes the locked 28 over its
     * prefixed options and promotion 25, and product 4 its first prefixed option 11 over promotion
     * 12.
     */
    @Test
    public void precoSegueAPrecedenciaTravadoPrefixadoPromocaoClienteLista() {
        DadosProdutos.produto("1", "ARROZ", "G1", 0);
        DadosProdutos.preco("1", "1", 10.0);
        DadosProdutos.preco("1", "1", 9.0, "codCliente", "C1");
        DadosProdutos.produto("2", "FEIJAO", "G1", 0);
        DadosProdutos.preco("1", "2", 8.0, "promocaoValor", 7.0);
        DadosProdutos.produto("3", "AZEITE", "G1", 0);
        DadosProdutos.preco("1", "3", 30.0, "promocaoValor", 25.0, "precoTravado", 28.0, "opcoesDePrecoPreFixado", "20;21");
        DadosProdutos.produto("4", "OLEO", "G1", 0);
        DadosProdutos.preco("1", "4", 15.0, "promocaoValor", 12.0, "opcoesDePrecoPreFixado", "11;12");

        assertEquals(9.0, venda("1"), 0.001);
        assertEquals(7.0, venda("2"), 0.001);
        assertEquals(8.0, new RetornoValorUnitarioDeTabelaInicial().setProduto(produtoNaLista("2")).executar(), 0.001);
        assertEquals(28.0, venda("3"), 0.001);
        assertEquals(11.0, venda("4"), 0.001);
        assertEquals("28,00 (travado)", ProdutoListAdapter.textoPreco(produtoNaLista("3")).toString());
        // The currency format puts a no-break space after R$, which is replaced so the literal can
        // be compared.
        assertEquals("R$ 11,00 / R$ 12,00", ProdutoListAdapter.textoPreco(produtoNaLista("4")).toString().replace('\u00a0', ' '));

        // With no client on the order, product 1 falls back to the list price 10.
        PedidoEmEdicao.getInstance().setClienteDoPedido(null);
        assertEquals(10.0, venda("1"), 0.001);
        PedidoEmEdicao.getInstance().setPercDescontoCondicaoPagamento(10);
        PedidoEmEdicao.getInstance().setPercDescontoSobreDesconto(5);
        // 10.45 matches 10 × 1.10 × 0.95, with payment-condition 10% and discount-over-discount
        // 5%. The locked 28 becomes 30.8, which matches 28 × 1.10 alone.
        assertEquals(10.45, venda("1"), 0.001);
        assertEquals(30.8, venda("3"), 0.001);
    }

    /**
     * Builds the add-item screen for codigo on list 1 in edit mode and waits on
     * DadosProdutos.esperar. It returns the screen's field holder so tests drive the form through
     * its widgets.
     */
    private CamposTelaItemPedido abrirItem(String codigo) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), actPedidoAddItem.class)
                .putExtra("codigo", codigo).putExtra("codListaPreco", "1").putExtra("modoEdicao", true);
        actPedidoAddItem tela = Robolectric.buildActivity(actPedidoAddItem.class, intent).setup().get();
        DadosProdutos.esperar();
        return tela.getControler().getTela();
    }

    /**
     * Price 50, package 12 and 10% IPI stored with an empty destination UF. Quantity is 4, so
     * amounts typed in R$ are spread over four units.
     */
    @Test
    public void descontoEAcrescimoSeguemOCampoEditado() {
        DadosProdutos.empresa.setCalcularImpostos(true);
        DadosProdutos.empresa.setModuloCalculoImpostoAtivo(true);
        DadosProdutos.empresa.setCalcularValorUnidadeEmbalagem(true);
        DadosProdutos.salvarEmpresa();
        DadosProdutos.produto("1", "ARROZ", "G1", 0);
        DadosProdutos.preco("1", "1", 50.0, "qtdeEmbalagem", 12.0, "percentualDescontoMaximo", 10.0);
        TributacaoConfig tributacao = new TributacaoConfig();
        tributacao.setUniqueId("1");
        tributacao.setCodProduto("1");
        tributacao.setUfDestino("");
        tributacao.setAliquotaIPI(10);
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> r.insertOrUpdate(tributacao));
        }
        CamposTelaItemPedido campos = abrirItem("1");
        campos.edtQuantidade.setText("4");

        // R$ 8 over 4 units is 2 off each, so 50 − 2 = 48, 2/50 = 4%, and 48 × 1.10 IPI = 52.8.
        campos.edtValorDescontoAcrescimo.setText("8");
        assertEquals(48.0, campos.edtValorUnitVenda.getValue(), 0.001);
        assertEquals(4.0, campos.edtPercentualDescontoAcrescimo.getValue(), 0.001);
        assertEquals(52.8, campos.edtValorUnitVendaComImpostos.getValue(), 0.001);

        // The listener is called by hand with position 1 so the switch to surcharge is recomputed
        // before the asserts. The same R$ 8 now gives 50 + 2 = 52.
        campos.spAcrescimoDesconto.setSelection(CamposTelaItemPedido.POSICAO_ACRESCIMO);
        campos.spAcrescimoDesconto.getOnItemSelectedListener().onItemSelected(campos.spAcrescimoDesconto, null, 1, 1);
        assertEquals(52.0, campos.edtValorUnitVenda.getValue(), 0.001);
        assertEquals("R$ Acréscimo", campos.edtValorDescontoAcrescimo.getHint().toString());

        // A typed taxed price is worked backwards: 66 / 1.10 = 60, a 20% surcharge on 50, and 60 /
        // 12 = 5 per package unit.
        campos.edtValorUnitVendaComImpostos.setText("66");
        assertEquals(60.0, campos.edtValorUnitVenda.getValue(), 0.001);
        assertEquals(20.0, campos.edtPercentualDescontoAcrescimo.getValue(), 0.001);
        assertEquals(5.0, campos.edtValorUnidadeEmbalagem.getValue(), 0.001);

        // Package unit 4 gives 4 × 12 = 48, below the table price, so the spinner returns to
        // discount at position 0. The total with taxes is 48 × 1.10 × 4 = 211.20.
        campos.edtValorUnidadeEmbalagem.setText("4");
        assertEquals(48.0, campos.edtValorUnitVenda.getValue(), 0.001);
        assertEquals(0, campos.spAcrescimoDesconto.getSelectedItemPosition());
        assertEquals("211,20", campos.tvTotalComImpostos.getText().toString());
    }

    /**
     * With increment-by-package on, product 1 steps by 12: 1 → 13 → 25, back to 13, then 1, and
     * then it floors at 0 instead of going negative. Product 2 has no package and steps by 1.
     */
    @Test
    public void maisEMenosAndamPelaEmbalagemEAFaixaDaQuantidadeDaOPreco() {
        DadosProdutos.empresa.setIncrementarQtdePorEmbalagem(true);
        DadosProdutos.salvarEmpresa();
        DadosProdutos.produto("1", "ARROZ", "G1", 0);
        DadosProdutos.preco("1", "1", 50.0, "qtdeEmbalagem", 12.0);
        DadosProdutos.produto("2", "FEIJAO", "G1", 0);
        DadosProdutos.preco("1", "2", 8.0, "jsonPrecoPorQuantidade", "[{\"qtdeInicial\": 1, \"qtdeFinal\": 9, \"valor\": 8}, {\"qtdeInicial\": 10, \"valor\": 7}]");

        CamposTelaItemPedido campos = abrirItem("1");
        campos.btnMais.performClick();
        campos.btnMais.performClick();
        assertEquals("25", campos.edtQuantidade.getText().toString());
        campos.btnMenos.performClick();
        assertEquals("13", campos.edtQuantidade.getText().toString());
        campos.btnMenos.performClick();
        campos.btnMenos.performClick();
        assertEquals("0", campos.edtQuantidade.getText().toString());

        campos = abrirItem("2");
        campos.btnMais.performClick();
        assertEquals("2", campos.edtQuantidade.getText().toString());
        // 10 falls in the open-ended tier (qtdeInicial 10, no qtdeFinal), so table and sale price
        // both become 7. 3 goes back to the 1–9 tier at 8.
        campos.edtQuantidade.setText("10");
        assertEquals(7.0, campos.edtValorUnitarioDeTabela.getValue(), 0.001);
        assertEquals(7.0, campos.edtValorUnitVenda.getValue(), 0.001);
        campos.edtQuantidade.setText("3");
        assertEquals(8.0, campos.edtValorUnitVenda.getValue(), 0.001);
    }

    /**
     * Runs the whole validation flow and requires it to throw with exactly mensagem. The fail call
     * throws AssertionError, an Error rather than an Exception, so it escapes the catch.
     */
    private static void esperarFalha(ItemPedido item, String mensagem) {
        try {
            new FluxoValidacaoRegrasItemPedido().setItemPedido(item).executar();
            fail("deveria falhar com: " + mensagem);
        } catch (Exception e) {
            assertEquals(mensagem, e.getMessage());
        }
    }

    /**
     * Item for product 1 at table price 50. calcularDescontoAcrescimo derives the discount or
     * surcharge from venda against 50, so 40 gives 20% off and 65 gives a 30% surcharge.
     */
    private static ItemPedido item(double quantidade, double venda) {
        ItemPedido item = new ItemPedido();
        item.setCodProduto("1");
        item.setQuantidade(quantidade);
        item.setValorUnitarioDeTabela(50);
        item.setValorUnitarioDeVenda(venda);
        CalculoItemPedido.calcularDescontoAcrescimo(item, 50);
        return item;
    }

    /**
     * Several cases break more than one rule, so the message returned shows which check runs
     * first. The order is quantity, client restriction, unit price, discount limit, surcharge
     * limit, package break, then stock (5 on hand).
     */
    @Test
    public void validacoesDoItemNaOrdem() throws Exception {
        DadosProdutos.config("idTipoControleEstoque", "1");
        DadosProdutos.produto("1", "ARROZ", "G1", 5);
        DadosProdutos.preco("1", "1", 50.0, "qtdeEmbalagem", 12.0, "percentualDescontoMaximo", 10.0, "percAcrescimoMaximo", 20.0);
        DadosProdutos.inserir("PoliticaRestricaoProduto", "codCliente", "C1", "codProduto", "1", "motivo", "SEM REGISTRO", "ativo", 1);

        esperarFalha(item(0, 40), "A quantidade deve ser maior que zero.");
        esperarFalha(item(7, 40), "Produto bloqueado: 1 - ARROZ\nSEM REGISTRO");
        // Removing every restriction row lets the following cases reach the later checks.
        BaseDAO.getDb().delete("PoliticaRestricaoProduto", null, null);
        esperarFalha(item(7, 0), "O valor unitário deve ser maior que zero");
        esperarFalha(item(7, 40), "O desconto de 20,00% está acima do máximo permitido (10,00%)");
        esperarFalha(item(7, 65), "O acréscimo de 30,00% está acima do máximo permitido (20,00%)");
        esperarFalha(item(7, 50), "A quantidade 7 quebra a embalagem de 12");
        esperarFalha(item(12, 50), "Saldo de estoque insuficiente: 5 UN disponível");
        // an order type that is no sale (a bonus, say) checks no stock, as the item form's quantity does
        tipo.setConsideraPedido(false);
        new ValidacaoSaldoEstoqueInsuficiente().setProduto(produtoNaLista("1")).setQuantidadeComparacao(12).executar();
        tipo.setConsideraPedido(true);
        // With stock 24, twelve units pass. 46 is 8% off, inside the 10% limit, and 12 fills one
        // package, so this item raises nothing.
        Produto produto = ProdutoDAO.getInstance().FindOneByCodigo("1");
        produto.setSaldoEstoque(24);
        ProdutoDAO.getInstance().salvar(produto);
        new FluxoValidacaoRegrasItemPedido().setItemPedido(item(12, 46)).executar();

        // Validation type 2 turns a package break into a block reason recorded on the item instead
        // of an exception. setConfigTipoPedido hands the changed type to the edited order.
        tipo.setCodTipoValidacaoQuebraEmbalagem(2);
        PedidoEmEdicao.getInstance().setConfigTipoPedido(tipo);
        ItemPedido quebrado = item(7, 50);
        new FluxoValidacaoRegrasItemPedido().setItemPedido(quebrado).executar();
        assertEquals("A quantidade 7 quebra a embalagem de 12", quebrado.getMotivoBloqueio());
        assertNull(item(12, 50).getMotivoBloqueio());
    }
}
