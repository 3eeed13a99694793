package br.com.fennofen.demander.negocio.backup;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.negocio.sincronizacao.SincronizacaoDados;

/**
 * The backup of a saved order: its rows of Pedido and ItemPedido as the sync sends them, in one
 * JSON file an order (rewritten at each save) inside the order's folder of diretorioBackupsPedido,
 * named by its number. The support screen lists these files, its zip takes them by file name (so
 * the name holds the order's uniqueID) and actMain's monthly cleanup removes the old ones.
 */
public class BackupPedido {

    /** A failure is only reported: the order is saved already. */
    public static void gravar(Pedido pedido) {
        try {
            JSONObject backup = new JSONObject()
                    .put(Consts.TBL_PEDIDO, SincronizacaoDados.linhasParaJson(Consts.TBL_PEDIDO, "uniqueID", pedido.getUniqueID()))
                    .put(Consts.TBL_ITEM_PEDIDO, SincronizacaoDados.linhasParaJson(Consts.TBL_ITEM_PEDIDO, "uniqueIDPedido", pedido.getUniqueID()));
            File pasta = new File(DirectoryUtils.diretorioBackupsPedido(), String.valueOf(pedido.getNumPedido()));
            pasta.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(pasta, "pedido_" + pedido.getNumPedido() + "_" + pedido.getUniqueID() + ".json"))) {
                out.write(backup.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            MyException.capturarException(e);
        }
    }
}
