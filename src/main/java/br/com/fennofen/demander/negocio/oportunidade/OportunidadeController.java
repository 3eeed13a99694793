/*
 * Builds an HTML page of the open opportunities and hands it to WebViewDialog. montarHtml runs a
 * single SQL query and passes the title and the description and client text through
 * TextUtils.htmlEncode before appending them. It ends with a "no opportunities" paragraph when the
 * query returns no rows.
 */
package br.com.fennofen.demander.negocio.oportunidade;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.ui.WebViewDialog;
import br.com.fennofen.framework.util.Data;

/**
 * Main screen button "opportunities": shows the selected seller's open sales opportunities (all
 * sellers' for "TODOS") in a web view, the nearest deadline first.
 */
public class OportunidadeController {

    private Activity activity;

    public OportunidadeController setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void abrirWebviewOportunidade() {
        new WebViewDialog(activity).abrirHtml(montarHtml());
    }

    String montarHtml() {
        Vendedor vendedor = Util.getVendedorSelecionado();
        StringBuilder html = new StringBuilder("<h3>").append(TextUtils.htmlEncode(activity.getString(R.string.main_oportunidades))).append("</h3>");
        int quantidade = 0;
        // The client is matched by unique id or by code, and GROUP BY O.id keeps one row per
        // opportunity when more than one client row matches; without a trade name the client code
        // is shown. IFNULL with '9999' puts opportunities without an end date last.
        try (Cursor c = BaseDAO.getDb().rawQuery("SELECT O.descricao, O.dataFim, IFNULL(C.nomeFantasia, O.codCliente) FROM " + Consts.TBL_OPORTUNIDADE
                + " O LEFT JOIN " + Consts.TBL_CLIENTE + " C ON C.uniqueId = O.uniqueIdCliente OR C.codigo = O.codCliente"
                + " WHERE O.realizado = 0 AND (O.codVendedor = ? OR ? = 1) GROUP BY O.id ORDER BY IFNULL(O.dataFim, '9999'), O.descricao",
                BaseDAO.parametros(vendedor.getCodigo(), vendedor.isVendedorTODOS()))) {
            while (c.moveToNext()) {
                quantidade++;
                html.append("<p><b>").append(TextUtils.htmlEncode(c.isNull(0) ? "" : c.getString(0))).append("</b><br/>")
                        .append(TextUtils.htmlEncode(c.isNull(2) ? "" : c.getString(2)));
                // The date is appended after the client only when the column is not null.
                if (!c.isNull(1)) {
                    html.append(" - ").append(Data.DateToStr(BaseDAO.lerData(c.getString(1))));
                }
                html.append("</p>");
            }
        }
        if (quantidade == 0) {
            html.append("<p>").append(TextUtils.htmlEncode(activity.getString(R.string.main_nenhuma_oportunidade))).append("</p>");
        }
        return html.toString();
    }
}
