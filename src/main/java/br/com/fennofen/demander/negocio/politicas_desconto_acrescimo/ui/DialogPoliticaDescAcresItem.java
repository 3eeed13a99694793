package br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.ui;

import android.database.Cursor;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.negocio.global.ConfigGlobais;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.controller.CenarioPoliticaDePreco;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums.DescontoAcrescimo;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums.PoliticaAplicacao;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums.StatusPoliticaDePreco;

import java.util.List;

/**
 * The discount/surcharge dialog of one order item. The item's saved scenarios are shown again,
 * chained from the item's table value; the order's own policies appear first as a summary row.
 */
public class DialogPoliticaDescAcresItem extends CustomDialogPoliticaDescAcres {

    private static final String[] TABELAS = {Consts.TBL_POLITICA_PRECO_NIVEL_1, Consts.TBL_POLITICA_PRECO_NIVEL_2, Consts.TBL_POLITICA_PRECO_NIVEL_3};

    @Override
    public void inicializar() throws Exception {
        init();
    }

    @Override
    public PoliticaAplicacao obterTipoAplicacao() {
        return PoliticaAplicacao.ITEM;
    }

    /**
     * Runs off the UI thread. Scenarios not yet saved on the item come from the price policy
     * tables when the module is enabled.
     */
    @Override
    public void carregarPoliticasEnquadradas() throws Exception {
        String jsonPedido = PedidoEmEdicao.getInstance().getJsonDescontosAcrescimos();
        if (jsonPedido != null && !jsonPedido.trim().isEmpty() && !jsonPedido.trim().equals("[]"))
            cenarioPoliticas.add(new CenarioPoliticaDePreco(false, true));

        String jsonItem = itemPedido != null ? itemPedido.getJsonDescontosAcrescimos() : null;
        if (jsonItem != null && !jsonItem.trim().isEmpty()) {
            List<CenarioPoliticaDePreco> salvos = CenarioPoliticaDePreco.fromStringJSONArray(jsonItem);
            double valorBase = valorBaseInicial;
            for (CenarioPoliticaDePreco cenario : salvos) {
                cenario.setPoliticaAplicacao(politicaAplicacao);
                // The saved JSON has no type permission, so a policy's is read from its table.
                if (cenario.getStatusPoliticaDePreco().isStatusCadastradoWS())
                    cenario.setPermiteAlterarTipo(BaseDAO.contar("SELECT COUNT(*) FROM " + TABELAS[cenario.getNivel() - 1]
                            + " WHERE idPolitica = ? AND permiteAlterarTipo = 0", cenario.getIdPolitica()) == 0);
                cenario.setValorBase(valorBase);
                cenario.setValorCalculado(cenario.getPoliticaDescAcresTipo().aplicarCalculoConfigurado(cenario, valorBase, cenario.getValorAplicadoPositivo()));
                valorBase = cenario.getValorCalculado();
                cenarioPoliticas.add(cenario);
            }
            return;
        }

        if (ConfigGlobais.getInstance().comportamentoModuloPoliticaDePreco().estaHabilitado())
            carregarPoliticasDasTabelas();
    }

    /**
     * The active policies in force of levels 1 to 3, in this order, that fit the product, its
     * group, the order's customer and price list (an empty criterion fits all). Each applies its
     * value over the previous one's result, from the item's table value.
     */
    private void carregarPoliticasDasTabelas() {
        Cliente cliente = PedidoEmEdicao.getInstance().getCliente();
        double valorBase = valorBaseInicial;
        for (int nivel = 1; nivel <= TABELAS.length; nivel++) {
            try (Cursor c = BaseDAO.getDb().rawQuery("SELECT idPolitica, descricao, tipo, valor, minimo, maximo, permiteAlterarTipo FROM " + TABELAS[nivel - 1]
                            + " WHERE ativo = 1 AND (dataInicio IS NULL OR date(dataInicio) <= date('now', 'localtime'))"
                            + " AND (dataFim IS NULL OR date(dataFim) >= date('now', 'localtime'))"
                            + " AND (IFNULL(codProduto, '') = '' OR codProduto = ?) AND (IFNULL(codGrupoProduto, '') = '' OR codGrupoProduto = ?)"
                            + " AND (IFNULL(codCliente, '') = '' OR codCliente = ?) AND (IFNULL(codListaPreco, '') = '' OR codListaPreco = ?) ORDER BY idPolitica",
                    BaseDAO.parametros(produto.getCodigo(), produto.getCodGrupoProduto(), cliente == null ? null : cliente.getCodigo(),
                            PedidoEmEdicao.getInstance().getCodListaPreco()))) {
                while (c.moveToNext()) {
                    CenarioPoliticaDePreco cenario = new CenarioPoliticaDePreco().setIdPolitica(c.getString(0)).setNivel(nivel).setDescricao(c.getString(1));
                    cenario.setTipoValorPoliticaDePreco(DescontoAcrescimo.obter(c.getInt(2)));
                    cenario.setStatusPoliticaDePreco(StatusPoliticaDePreco.CADASTRO_WS);
                    cenario.setPoliticaAplicacao(politicaAplicacao);
                    cenario.setValorAplicado(cenario.getPoliticaDescAcresTipo().isDescontoSelecionado() ? -c.getDouble(3) : c.getDouble(3));
                    cenario.setMinimo(c.getDouble(4));
                    cenario.setMaximo(c.getDouble(5));
                    cenario.setPermiteAlterarTipo(c.getInt(6) == 1);
                    cenario.setValorBase(valorBase);
                    cenario.setValorCalculado(cenario.getPoliticaDescAcresTipo().aplicarCalculoConfigurado(cenario, valorBase, c.getDouble(3)));
                    valorBase = cenario.getValorCalculado();
                    cenarioPoliticas.add(cenario);
                }
            }
        }
    }
}
