package br.com.fennofen.demander.negocio.estoque.ui;

import java.util.List;
import java.util.ArrayList;
import br.com.fennofen.demander.negocio.estoque.pronta_entrega.RelatorioProntaEntrega;
import br.com.fennofen.demander.negocio.estoque.CtrlSaldoEstoque;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.DAO.ConfigTipoPedidoDAO;
import android.app.AlertDialog;
import android.content.Context;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.negocio.estoque.pronta_entrega.CenarioEstoqueProntaEntrega;

/**
 * Popup with a product's ready-delivery stock per order type of the seller: every type
 * (TODOS_TIPOS_DE_PEDIDO) or only the order's (UNICO_TIPO_DE_PEDIDO).
 */
public class PopupEstoqueProntaEntrega {
    public static final int TODOS_TIPOS_DE_PEDIDO = 0;
    public static final int UNICO_TIPO_DE_PEDIDO = 1;

    private Context context;
    private CenarioEstoqueProntaEntrega cenario;
    private int tipoPedido = TODOS_TIPOS_DE_PEDIDO;
    /**
     * When true, order types with nothing loaded and nothing sold are still listed, each with a
     * zero line.
     */
    private boolean telaPedido;

    public PopupEstoqueProntaEntrega comContexto(Context context) {
        this.context = context;
        return this;
    }

    public PopupEstoqueProntaEntrega comCenarioEstoqueTipoPedidoVendedor(CenarioEstoqueProntaEntrega cenario) {
        this.cenario = cenario;
        return this;
    }

    public PopupEstoqueProntaEntrega comTipoPedido(int tipoPedido) {
        this.tipoPedido = tipoPedido;
        return this;
    }

    public PopupEstoqueProntaEntrega comTelaPedido(boolean telaPedido) {
        this.telaPedido = telaPedido;
        return this;
    }

    public void executar() throws Exception {
        String conteudo = montarConteudo();
        new AlertDialog.Builder(context)
                .setTitle(R.string.estoque_por_tipo_pedido_vendedor)
                .setMessage(conteudo)
                .setPositiveButton(R.string.fechar, null)
                .show();
    }

    /**
     * Per order type: the stock loaded for the seller, what the unsent orders (other than the
     * scenario's) sold and the balance. Only the scenario's type with UNICO_TIPO_DE_PEDIDO.
     */
    private String montarConteudo() {
        List<ConfigTipoPedido> tipos = new ArrayList<>();
        // UNICO_TIPO_DE_PEDIDO with no order type in the scenario falls back to every type, so a
        // missing type lists all types instead of none.
        if (tipoPedido == UNICO_TIPO_DE_PEDIDO && cenario.getTipoPedido() != null)
            tipos.add(cenario.getTipoPedido());
        else
            tipos.addAll(ConfigTipoPedidoDAO.getInstance().listar("").getLista());
        StringBuilder sb = new StringBuilder();
        for (ConfigTipoPedido tipo : tipos) {
            double carregado = CtrlSaldoEstoque.getSaldoProntaEntrega(cenario.getCodProduto(), tipo);
            double vendido = CtrlSaldoEstoque.somarVendido(cenario.getCodProduto(), null, tipo.getCodTipoPedido(), cenario.getUniqueIDPedido());
            // Outside the order screen, types with zero loaded and zero sold are skipped; loaded 0
            // and sold 3 is still shown, with a balance of -3.
            if (carregado == 0 && vendido == 0 && !telaPedido)
                continue;
            sb.append(tipo.getCodigoAndDescricao()).append('\n')
                    .append(RelatorioProntaEntrega.linha(carregado, vendido)).append("\n\n");
        }
        // When every type was skipped or there are no types, the "no stock found" message is
        // shown.
        return sb.length() == 0 ? context.getString(R.string.nenhum_estoque_encontrado) : sb.toString().trim();
    }
}
