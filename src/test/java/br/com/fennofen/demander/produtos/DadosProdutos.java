/*
 * Static helpers that write product-screen test data through the DAOs and raw inserts, and reset
 * static state those screens keep between tests. iniciar must run first in each test: it makes
 * AsyncTasks synchronous, renews the order in edition and the stock control, clears the
 * search-and-add mode, saves seller 7 and a company row kept in empresa, and sets stock control
 * type "0". The other helpers add price lists, products, prices, customers, order types and the
 * order in edition, and config replaces one setting and reloads the settings classes.
 */
package br.com.fennofen.demander.produtos;

import android.content.ContentValues;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import br.com.fennofen.demander.aplicacao.fragments.frgProdutoLista;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteFennofenDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ConfigTipoPedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ListaPrecoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.VendedorDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ClienteFennofen;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPreco;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.estoque.CtrlSaldoEstoque;
import br.com.fennofen.demander.negocio.global.ConfigGlobais;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

/**
 * Test data of the product screens, written as the sync leaves it, and the resets the static
 * state of these screens needs between tests. AsyncTasks run at once on the calling thread.
 */
public class DadosProdutos {

    /**
     * The company saved by iniciar; a test may change it and call salvarEmpresa to write it again.
     */
    public static ClienteFennofen empresa;

    public static void iniciar() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PedidoEmEdicao.criarNovaInstancia();
        CtrlSaldoEstoque.newInstance();
        // A static field keeps its value from an earlier test, so it is set back here.
        frgProdutoLista.MODO_PESQUISA_ADD_ITEM = false;
        Vendedor vendedor = new Vendedor();
        vendedor.setIdVendedor(7);
        vendedor.setCodigo("10");
        vendedor.setNome("ANA");
        VendedorDAO.getInstance().salvar(vendedor);
        // Both seller preferences point to id 7, the id of the seller saved just above.
        Preferences.SavePreference(Preferences.Config.idVendedor, 7);
        Preferences.SavePreference(Preferences.Config.idVendedorSelecionado, 7);
        empresa = new ClienteFennofen();
        empresa.setCampoFocoItemPedido("Quantidade");
        empresa.setQtdeCasasDecimaisProduto(2);
        ClienteFennofenDAO.getInstance().salvar(empresa);
        // Sets stock control type "0" through config, so it replaces any earlier row of that key.
        config("idTipoControleEstoque", "0");
    }

    /** A company setting, as the sync downloads it; the settings are read again. */
    public static void config(String chave, String valor) {
        ContentValues v = new ContentValues();
        v.put("chave", chave);
        v.put("valor", valor);
        // Deleting the key before the insert leaves one row per key, so a repeated call replaces
        // the value.
        BaseDAO.getDb().delete("ConfigChaveValorCliente", "chave = ?", new String[]{chave});
        BaseDAO.getDb().insert("ConfigChaveValorCliente", null, v);
        ConfiguracoesAdicionais.recarregar();
        ConfigGlobais.recarregar();
    }

    public static void salvarEmpresa() {
        ClienteFennofenDAO.getInstance().salvar(empresa);
    }

    public static void inserir(String tabela, Object... colunasEValores) {
        ContentValues v = new ContentValues();
        // Arguments go in column/value pairs, so an odd count fails with
        // ArrayIndexOutOfBoundsException; numbers are stored as double (Integer 3 becomes 3.0),
        // other values as their toString, and null as null.
        for (int i = 0; i < colunasEValores.length; i += 2) {
            Object valor = colunasEValores[i + 1];
            if (valor instanceof Number) v.put((String) colunasEValores[i], ((Number) valor).doubleValue());
            else v.put((String) colunasEValores[i], valor == null ? null : valor.toString());
        }
        BaseDAO.getDb().insert(tabela, null, v);
    }

    public static ListaPreco listaPreco(String codigo) {
        ListaPreco lista = new ListaPreco();
        lista.setCodigo(codigo);
        lista.setDescricao("LISTA " + codigo);
        lista.setAtivo(true);
        ListaPrecoDAO.getInstance().salvar(lista);
        return lista;
    }

    public static Produto produto(String codigo, String descricao, String codGrupo, double saldoEstoque) {
        Produto produto = new Produto();
        produto.setCodigo(codigo);
        produto.setDescricao(descricao);
        produto.setUnidadeVenda("UN");
        produto.setUnidade("UN");
        produto.setCodGrupoProduto(codGrupo);
        produto.setSaldoEstoque(saldoEstoque);
        ProdutoDAO.getInstance().salvar(produto);
        return produto;
    }

    /** A price of the product in the list (the client's own when codCliente is given). */
    public static void preco(String codLista, String codProduto, double valor, Object... outrasColunas) {
        // Six fixed entries plus the extras: preco("1", "10", 5.0, "codCliente", "20") builds 8,
        // which inserir reads as four pairs.
        Object[] colunas = new Object[6 + outrasColunas.length];
        colunas[0] = "codListaPreco"; colunas[1] = codLista;
        colunas[2] = "codProduto"; colunas[3] = codProduto;
        colunas[4] = "valor"; colunas[5] = valor;
        System.arraycopy(outrasColunas, 0, colunas, 6, outrasColunas.length);
        inserir("ListaPrecoProduto", colunas);
    }

    public static Cliente cliente(String codigo, String uf) {
        Cliente cliente = new Cliente();
        cliente.setCodigo(codigo);
        // uniqueId is "U" plus the code, and the CPF/CNPJ is ten zeros plus the code: code "20"
        // gives "000000000020".
        cliente.setUniqueId("U" + codigo);
        cliente.setNomeRazao("CLIENTE " + codigo);
        cliente.setCpfCnpj("0000000000" + codigo);
        cliente.setUf(uf);
        cliente.setAtivo(true);
        ClienteDAO.getInstance().salvar(cliente);
        return cliente;
    }

    public static ConfigTipoPedido tipoPedido(int codigo, int opcoesCalculoImposto, int validacaoQuebraEmbalagem) {
        ConfigTipoPedido tipo = new ConfigTipoPedido();
        tipo.setCodTipoPedido(codigo);
        tipo.setDescTipoPedido("TIPO " + codigo);
        tipo.setAtivo(true);
        tipo.setConsideraPedido(true);
        tipo.setOpcoesCalculoImposto(opcoesCalculoImposto);
        tipo.setCodTipoValidacaoQuebraEmbalagem(validacaoQuebraEmbalagem);
        ConfigTipoPedidoDAO.getInstance().salvar(tipo);
        return tipo;
    }

    /** The order in edition, as the order screen leaves it before its items tab opens a product. */
    public static Pedido pedidoEmEdicao(Cliente cliente, String codLista, ConfigTipoPedido tipo) {
        Pedido pedido = new Pedido();
        // The order and the order in edition share the fixed uniqueID "PED1", so one such order
        // fits in a test.
        pedido.setUniqueID("PED1");
        pedido.setCodListaPreco(codLista);
        pedido.setCodTipoPedido(tipo.getCodTipoPedido());
        pedido.setCodCliente(cliente.getCodigo());
        pedido.setUniqueIdCliente(cliente.getUniqueId());
        PedidoEmEdicao pe = PedidoEmEdicao.getInstance();
        pe.setUniqueIdPedido("PED1");
        pe.setClienteDoPedido(cliente);
        pe.setCodListaPreco(codLista);
        pe.setConfigTipoPedido(tipo);
        pe.setPedidoOriginal(pedido);
        return pedido;
    }

    public static void esperar() {
        // Idles the main looper five times in a row, letting posted work of the screens run before
        // assertions.
        for (int i = 0; i < 5; i++) ShadowLooper.idleMainLooper();
    }
}
