package br.com.fennofen.demander.negocio.global;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.fennofen.demander.aplicacao.base.MyApplication;
import br.com.fennofen.demander.dominio.sqlite.DatabaseHelper;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.LeitorConfigChaveValor;

/**
 * Company-wide settings of the price policy module, read once from the company's key/value
 * settings and kept until recarregar, plus the sales team check of the logged seller.
 */
public class ConfigGlobais {

	private static ConfigGlobais instance;

	private final int comportamentoModuloPoliticaDePreco;
	private final boolean habilitadoRateioDoDescontoManualNasPoliticasDePreco;

	private ConfigGlobais(LeitorConfigChaveValor cfg) {
		comportamentoModuloPoliticaDePreco = cfg.obterInt(Consts.COMPORTAMENTO_MODULO_POLITICA_PRECO, 0);
		habilitadoRateioDoDescontoManualNasPoliticasDePreco = cfg.obterBoolean("habilitarRateioDoDescontoManualNasPoliticasDePreco", false);
	}

	public static synchronized ConfigGlobais getInstance() {
		if (instance == null)
			instance = new ConfigGlobais(LeitorConfigChaveValor.carregar());
		return instance;
	}

	/** Drops the values read, so the next use reads the settings again (after a sync or a user switch). */
	public static synchronized void recarregar() {
		instance = null;
	}

	public ComportamentoModuloPoliticaDePreco comportamentoModuloPoliticaDePreco() {
		return ComportamentoModuloPoliticaDePreco.fromInt(comportamentoModuloPoliticaDePreco);
	}

	public boolean habilitadoRateioDoDescontoManualNasPoliticasDePreco() {
		return habilitadoRateioDoDescontoManualNasPoliticasDePreco;
	}

	/** True when the logged seller manages at least one sales team (EquipeDeVenda_Gerente). */
	public boolean vendedorHabilitadoParaEquipeDeVendas() {
		Vendedor vendedor = Util.getVendedorLogado();
		if (vendedor == null)
			return false;

		SQLiteDatabase db = DatabaseHelper.getInstance(MyApplication.getContext()).getReadableDatabase();
		try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + Consts.TBL_EQUIPE_DE_VENDA_GERENTE + " WHERE " + Consts.COD_VENDEDOR + " = ?",
				new String[]{String.valueOf(vendedor.getCodigo())})) {
			return c.moveToFirst() && c.getInt(0) > 0;
		}
	}
}
