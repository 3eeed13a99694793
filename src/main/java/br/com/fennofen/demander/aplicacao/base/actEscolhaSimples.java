package br.com.fennofen.demander.aplicacao.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.aplicacao.adapter.DuasLinhasAdapter;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;

import java.util.List;

/**
 * A plain picker over one table: the rows that listar finds for the typed text, two lines each
 * (description and code); a tap returns the extras "codigo" and "descricao" (preencherRetorno).
 */
public abstract class actEscolhaSimples<T> extends actPesquisaPadrao<T> {

    protected abstract List<T> listar(String texto) throws Exception;

    protected abstract String codigo(T obj);

    protected abstract String descricao(T obj);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentViewPadrao();
            MapearCampos();
            inflarCabecalho();
            btnNovo.setVisibility(View.GONE);
            btnMenuContexto.setVisibility(View.GONE);
            getListView().setOnItemClickListener((p, v, posicao, id) -> aoEscolher(lista.get(posicao)));
            Pesquisar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    @Override
    protected void Pesquisar() {
        try {
            OnPesquisaPreExecute();
            lista = listar(ValidadorDeCampoPesquisa.validarConteudo(edtDescricao));
            contador = lista.size();
            OnPesquisaPostExecute();
            setListAdapter(new DuasLinhasAdapter<>(this, lista, this::descricao, this::codigo));
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    protected void aoEscolher(T obj) {
        Intent retorno = new Intent();
        preencherRetorno(retorno, obj);
        setResult(RESULT_OK, retorno);
        finish();
    }

    protected void preencherRetorno(Intent retorno, T obj) {
        retorno.putExtra("codigo", codigo(obj));
        retorno.putExtra("descricao", descricao(obj));
    }

    /** A text extra of the caller's intent (a button's text comes as a CharSequence), "" when absent. */
    protected String extraTexto(String nome) {
        CharSequence valor = getIntent().getCharSequenceExtra(nome);
        return valor == null ? "" : valor.toString();
    }

    /** Whether texto is empty or found, ignoring case, in one of the values. */
    protected static boolean contem(String texto, String... valores) {
        if (texto == null || texto.isEmpty()) return true;
        for (String valor : valores) {
            if (valor != null && valor.toUpperCase().contains(texto.toUpperCase())) return true;
        }
        return false;
    }

    @Override
    protected List<ItemActionMenu> MontarItensActionMenu() {
        return null;
    }
}
