/*
 * Validates the order being edited and saves it with its items on a background thread.
 * onPreExecute disables the save control and takes the order from PedidoEmEdicao. doInBackground
 * validates, writes the order and its items in one transaction, then writes the backup.
 * onPostExecute either re-enables the control and shows the error, or stores the saved id in the
 * activity's intent, runs executarAoFinalizar and clears the temporary item tables. Validation
 * failures are thrown as ETryedExceptionSemSentry with a user message, so they take the same error
 * path as database failures.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoGradeTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.CondicaoPagamento;
import br.com.fennofen.demander.dominio.sqlite.model.FormaPagamento;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPreco;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.PosicaoGeografica;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.interfaces.IEnabledHandler;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.backup.BackupPedido;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.util.Formatacao;

import java.util.List;

/**
 * Grava o pedido em edicao com seus itens. O pedido e o que a tela acabou de extrair
 * (PedidoEmEdicao.getPedidoOriginal), ja marcado para exportacao. Antes de gravar valida os
 * valores minimos da lista de preco, da condicao e da forma de pagamento, os limites de unidades
 * da lista e, num pedido novo que exige a posicao geografica, a posicao. O botao salvar fica
 * desligado enquanto grava e volta a ser ligado se a validacao ou a gravacao falhar; com sucesso
 * grava o backup do pedido (BackupPedido) e roda executarAoFinalizar.
 */
public class SalvaPedidoTask extends AsyncTask<Void, Void, Exception> {

    private Activity activity;
    private IEnabledHandler iEnabledView;
    /**
     * True when an existing order is being edited. In that case the geographic position check is
     * skipped.
     */
    private boolean edicao;
    /**
     * Position captured by the screen. The position check tries it before the order's own
     * coordinates.
     */
    private PosicaoGeografica posicaoGeografica;
    private Runnable executarAoFinalizar;
    private Pedido pedido;

    public SalvaPedidoTask setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public SalvaPedidoTask setIEnabledView(IEnabledHandler iEnabledView) {
        this.iEnabledView = iEnabledView;
        return this;
    }

    public SalvaPedidoTask setEdicao(boolean edicao) {
        this.edicao = edicao;
        return this;
    }

    public SalvaPedidoTask setPosicaoGeografica(PosicaoGeografica posicaoGeografica) {
        this.posicaoGeografica = posicaoGeografica;
        return this;
    }

    public SalvaPedidoTask setExecutarAoFinalizar(Runnable executarAoFinalizar) {
        this.executarAoFinalizar = executarAoFinalizar;
        return this;
    }

    @Override
    protected void onPreExecute() {
        if (iEnabledView != null) {
            iEnabledView.desabilitar();
        }
        // The order is read on the UI thread before the background step starts, so validation,
        // saving and the post step all work on this one instance.
        pedido = PedidoEmEdicao.getInstance().getPedidoOriginal();
    }

    @Override
    protected Exception doInBackground(Void... voids) {
        try {
            List<ItemPedido> itens = PedidoEmEdicao.getInstance().getItensDoPedido();
            // Validation runs before the transaction opens, so a rejected order writes nothing.
            validar(itens);
            // The order and its items commit together. If saving the items throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back the order row as
            // well.
            BaseDAO.getDb().beginTransaction();
            try {
                PedidoDAO.getInstance().salvar(pedido);
                PedidoDAO.getInstance().salvarItens(pedido.getUniqueID(), itens);
                BaseDAO.getDb().setTransactionSuccessful();
            } finally {
                BaseDAO.getDb().endTransaction();
            }
            // The backup is written after the commit. If it throws, the order is already saved,
            // but the result is still an error: the control is re-enabled and executarAoFinalizar
            // does not run.
            BackupPedido.gravar(pedido);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception erro) {
        if (erro != null) {
            if (iEnabledView != null) {
                iEnabledView.habilitar();
            }
            MetodosBaseActivity.ExibeExceptionAlert(activity, erro);
            return;
        }
        // a partir daqui a tela trata o pedido gravado: o pedido que ela devolve é lido pelo id
        activity.getIntent().putExtra("id", pedido.getSQLLiteId().intValue());
        if (executarAoFinalizar != null) {
            executarAoFinalizar.run();
        }
        // The temporary item tables are cleared only on success, after executarAoFinalizar has
        // run, so they still hold the items while it runs.
        ItemPedidoTempDAO.getInstance().excluirTodos();
        ItemPedidoGradeTempDAO.getInstance().excluirTodos();
    }

    private void validar(List<ItemPedido> itens) throws ETryedExceptionSemSentry {
        // Every minimum-value check compares the product value with discounts and surcharges, not
        // the grand total. For example, a 100.00 minimum rejects products totalling 95.00 even
        // when taxes bring the order above 100.
        double valorProdutos = pedido.getValorProdutosComDescAcres();

        ListaPreco listaPreco = pedido.getListaPreco();
        if (listaPreco != null) {
            validarValorMinimo(valorProdutos, listaPreco.getValorMinimoPedido(), R.string.valor_minimo_lista_x_nao_atingido, listaPreco.getCodigoAndDescricao());
            validarQtdeUnidades(itens, listaPreco);
        }
        CondicaoPagamento condicaoPagamento = pedido.getCondicaoPagamento();
        if (condicaoPagamento != null) {
            validarValorMinimo(valorProdutos, condicaoPagamento.getValorMinimoPedido(), R.string.valor_minimo_condicao_x_nao_atingido, condicaoPagamento.getCodigoAndDescricao());
        }
        FormaPagamento formaPagamento = pedido.getFormaPagamento();
        if (formaPagamento != null) {
            validarValorMinimo(valorProdutos, formaPagamento.getValorMinimoPedido(), R.string.valor_minimo_forma_x_nao_atingido, formaPagamento.getCodigoAndDescricao());
        }
        validarPosicaoGeografica();
    }

    private void validarValorMinimo(double valorProdutos, double valorMinimo, int mensagem, String descricao) throws ETryedExceptionSemSentry {
        // A minimum of zero or less means no minimum is set.
        if (valorMinimo > 0 && valorProdutos < valorMinimo) {
            throw new ETryedExceptionSemSentry(RString.obter(mensagem, Formatacao.FormatarMoeda(valorMinimo), descricao));
        }
    }

    private void validarQtdeUnidades(List<ItemPedido> itens, ListaPreco listaPreco) throws ETryedExceptionSemSentry {
        if (!listaPreco.temLimiteQtdeConfigurado()) return;
        double unidades = 0;
        // Quantities are summed as doubles, so fractional quantities count. For example, 2.5 and 3
        // give 5.5 units.
        for (ItemPedido item : itens) unidades += item.getQuantidade();
        // A limit of zero or less is ignored, so a list can set only a minimum or only a maximum.
        // With a minimum of 10 and a maximum of 0, 12 units pass and 8 units fail.
        boolean abaixoDoMinimo = listaPreco.getQtdeMinimaUnidadesPedido() > 0 && unidades < listaPreco.getQtdeMinimaUnidadesPedido();
        boolean acimaDoMaximo = listaPreco.getQtdeMaximaUnidadesPedido() > 0 && unidades > listaPreco.getQtdeMaximaUnidadesPedido();
        if (abaixoDoMinimo || acimaDoMaximo) {
            throw new ETryedExceptionSemSentry(RString.obter(R.string.qtde_unidades_x_fora_da_lista_x,
                    Formatacao.FormatDouble("###,##0.##", unidades), listaPreco.getCodigoAndDescricao(), listaPreco.obterDescricaoQtdeMinimaMaxima()));
        }
    }

    /**
     * Um pedido novo, quando a empresa e o vendedor exigem a posicao, precisa da posicao capturada
     * ou, sem ela, da ultima posicao conhecida que a tela colocou no pedido.
     */
    private void validarPosicaoGeografica() throws ETryedExceptionSemSentry {
        if (edicao) return;
        Vendedor vendedor = Util.getVendedorLogado();
        // With no seller logged in the check is skipped, just as it is when either setting is off.
        if (!Util.getClienteFennofen().isCapturarPosGeoNoPedido() || vendedor == null || !vendedor.isCapturarPosGeoNoPedido()) return;
        if (posicaoGeografica != null && Util.isLatLngValida(posicaoGeografica.getLatitude(), posicaoGeografica.getLongitude())) return;
        if (Util.isLatLngValida(pedido.getLatitude(), pedido.getLongitude())) return;
        throw new ETryedExceptionSemSentry(RString.obter(R.string.posicao_geografica_nao_capturada));
    }
}
