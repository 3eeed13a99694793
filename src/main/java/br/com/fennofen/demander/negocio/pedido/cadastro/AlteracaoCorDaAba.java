package br.com.fennofen.demander.negocio.pedido.cadastro;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import br.com.fennofen.demander.R;

/**
 * Pinta as abas da tela do pedido: a aba selecionada com o azul forte e as demais com o azul
 * padrão.
 */
public class AlteracaoCorDaAba {

    private Context context;
    private TabHost tabHost;

    public AlteracaoCorDaAba setContext(Context context) {
        this.context = context;
        return this;
    }

    public AlteracaoCorDaAba setTabHost(TabHost tabHost) {
        this.tabHost = tabHost;
        return this;
    }

    public void executar() {
        if (tabHost == null) return;

        TabWidget abas = tabHost.getTabWidget();
        int corSelecionada = context.getResources().getColor(R.color.azulDemanderForte);
        int corNormal = context.getResources().getColor(R.color.azulDemander);

        for (int i = 0; i < abas.getChildCount(); i++) {
            View aba = abas.getChildAt(i);
            aba.setBackgroundColor(i == tabHost.getCurrentTab() ? corSelecionada : corNormal);
        }
    }
}
