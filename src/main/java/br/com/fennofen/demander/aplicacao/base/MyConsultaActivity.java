package br.com.fennofen.demander.aplicacao.base;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.adapter.DuasLinhasAdapter;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the read-only reports of the main screen (layout main_lista_relatorio): the subclass
 * fills the rows, two lines each, and returns the summary shown above them. A sync reloads it.
 */
public abstract class MyConsultaActivity extends MyAppCompactActivity {

    protected TextView tvTotalRegistros;
    protected ListView listView;
    protected final List<String[]> linhas = new ArrayList<>();

    /** Fills linhas ({first line, second line}) and returns the summary. */
    protected abstract String montarLinhas(List<String[]> linhas) throws Exception;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ActivityUtils.setContentView(this, R.layout.main_lista_relatorio);
            MapearCampos();
            carregar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    @Override
    protected void MapearCampos() {
        super.MapearCampos();
        tvTotalRegistros = findViewById(R.id.tvTotalRegistros);
        listView = findViewById(android.R.id.list);
    }

    protected void carregar() throws Exception {
        linhas.clear();
        tvTotalRegistros.setText(montarLinhas(linhas));
        listView.setAdapter(new DuasLinhasAdapter<>(this, linhas, l -> l[0], l -> l[1]));
    }

    @Override
    protected void AtualizarTelaAposSincronizacao() {
        try {
            carregar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    protected static Cursor consultar(String sql, Object... args) {
        return BaseDAO.getDb().rawQuery(sql, BaseDAO.parametros(args));
    }
}
