/*
 * Serializable row saying how a field of a screen is treated, plus a static lookup that reads that
 * setting straight from the table for a context and a field name.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import android.content.Context;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import java.io.Serializable;

public class ObrigatoriedadeCampo implements Serializable {

    private Integer id;
    private String tela;
    private String campo;
    private int obrigatoriedade;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public String getTela() { return tela; }
    public void setTela(String tela) { this.tela = tela; }
    public String getCampo() { return campo; }
    public void setCampo(String campo) { this.campo = campo; }
    public int getObrigatoriedade() { return obrigatoriedade; }
    public void setObrigatoriedade(int obrigatoriedade) { this.obrigatoriedade = obrigatoriedade; }

    /**
     * Consts.OBRIGATORIO, NAO_OBRIGATORIO or NAO_UTILIZADO for the field of the screen (the
     * context's class name); a field without a row is not required.
     */
    public static int getObrigatoriedade(Context context, String campo) {
        // The screen key is the runtime class's simple name, so a subclass of a screen is looked
        // up under its own name and not its parent's.
        String tela = context.getClass().getSimpleName();
        String valor = BaseDAO.obterTexto("SELECT obrigatoriedade FROM " + Consts.TBL_OBRIGATORIEDADE_CAMPO
                + " WHERE tela = ? AND campo = ? LIMIT 1", tela, campo == null ? "" : campo);
        // No row, or an empty value, falls back to NAO_OBRIGATORIO; a non-numeric stored value
        // makes parseInt throw NumberFormatException.
        if (valor == null || valor.isEmpty()) return Consts.NAO_OBRIGATORIO;
        return Integer.parseInt(valor);
    }
}
