package br.com.fennofen.demander.negocio.pedido.duplicar;

import android.content.ContentValues;
import android.content.Context;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoGradeTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.util.Data;

import java.util.List;

/**
 * Gera, a partir de um pedido salvo, uma cópia ainda não salva (novo número e unique id) com os
 * itens e grades copiados para as tabelas temporárias, para a tela do pedido editar. A cópia é
 * um pedido do aparelho, emitido agora: não leva o número, o status nem a posição do original, e
 * nada do que o ERP ou a impressão marcaram nele.
 */
public class DuplicarPedido {

    private Context context;
    private Pedido pedidoOriginal;

    public DuplicarPedido setContext(Context context) {
        this.context = context;
        return this;
    }

    public DuplicarPedido setPedidoOriginal(Pedido pedidoOriginal) {
        this.pedidoOriginal = pedidoOriginal;
        return this;
    }

    public Pedido executar() throws Exception {
        PedidoDAO pedidoDAO = PedidoDAO.getInstance();
        // lido de novo do banco: a cópia é outro objeto, com os valores gravados do original
        Pedido copia = pedidoDAO.FindOneByUniqueID(pedidoOriginal.getUniqueID());
        if (copia == null) {
            throw new ETryedExceptionSemSentry(context.getString(R.string.pedido_x_nao_encontrado, pedidoOriginal.getNumPedido()));
        }
        copia.setSQLLiteId(null);
        copia.setUniqueID(pedidoDAO.GerarProximoUniqueID());
        copia.setNumPedido(pedidoDAO.GetNextNumPedido());
        copia.setCodigo(copia.getNumPedido());
        copia.setNumPedidoERP(null);
        copia.setOrigemPedido(1);
        copia.setCodStatus(null);
        copia.setCodStatusLiberacao(null);
        copia.setDataEmissao(Data.Agora());
        copia.setPrevisaoEntrega(null);
        copia.setObservacaoIntegracao(null);
        copia.setLatitude(null);
        copia.setLongitude(null);
        copia.setProvider(null);
        copia.setPedidoImpresso(false);
        copia.setCancelado(false);
        copia.setPrecisaReenviar(false);
        copia.liberarPedidoParaExportacao(true);

        copiarItensParaTabelasTemporarias(copia.getUniqueID());
        return copia;
    }

    private void copiarItensParaTabelasTemporarias(String uniqueIDCopia) {
        BaseDAO.getDb().beginTransaction();
        try {
            ItemPedidoTempDAO.getInstance().excluirTodos();
            List<ItemPedido> itens = pedidoOriginal.getItensPedido();
            ItemPedidoGradeTempDAO.getInstance().copiaItemPedidoGradeParaItemPedidoGradeTemp(itens, pedidoOriginal.getUniqueID());
            for (ItemPedido item : itens) {
                item.setSQLLiteId(null);
                item.setUniqueIDPedido(uniqueIDCopia);
                item.setDataHoraCadastro(Data.Agora());
                ItemPedidoTempDAO.getInstance().salvar(item);
            }
            ContentValues grade = new ContentValues();
            grade.put("uniqueIDPedido", uniqueIDCopia);
            ItemPedidoGradeTempDAO.getInstance().atualizar(grade, null);
            BaseDAO.getDb().setTransactionSuccessful();
        } finally {
            BaseDAO.getDb().endTransaction();
        }
    }
}
