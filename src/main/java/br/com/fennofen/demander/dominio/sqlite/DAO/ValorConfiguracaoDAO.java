package br.com.fennofen.demander.dominio.sqlite.DAO;

import android.content.Context;

import br.com.fennofen.demander.dominio.sqlite.model.ValorConfiguracao;
import br.com.fennofen.demander.infraestrutura.util.Consts;

/** Small settings of the screens kept on the device (list type, period filter...), one row per code. */
public class ValorConfiguracaoDAO extends BaseDAO<ValorConfiguracao> {

    private static ValorConfiguracaoDAO instance;

    private ValorConfiguracaoDAO() {
        super(Consts.TBL_VALOR_CONFIGURACAO, ValorConfiguracao.class);
    }

    public static synchronized ValorConfiguracaoDAO getInstance() {
        if (instance == null) instance = new ValorConfiguracaoDAO();
        return instance;
    }

    /** The setting of the code; a code never saved reads as "0". */
    public static ValorConfiguracao getconfiguracao(Context context, int codigo) {
        return getconfiguracao(codigo, "0");
    }

    /** The setting of the code, or a new one (not saved) holding valorPadrao. */
    public static ValorConfiguracao getconfiguracao(int codigo, String valorPadrao) {
        ValorConfiguracao config = getInstance().obterUmOnde("codigo = ?", codigo);
        if (config == null) {
            config = new ValorConfiguracao();
            config.setCodigo(codigo);
            config.setValor(valorPadrao);
        }
        return config;
    }

    /** Saves over the row of the same code. */
    @Override
    public long salvar(ValorConfiguracao config) {
        if (config.getSQLLiteId() == null) {
            ValorConfiguracao existente = obterUmOnde("codigo = ?", config.getCodigo());
            if (existente != null) config.setSQLLiteId(existente.getSQLLiteId());
        }
        return super.salvar(config);
    }
}
