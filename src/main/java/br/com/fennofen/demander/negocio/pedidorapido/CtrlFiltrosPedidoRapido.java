/*
 * Keeps the set of filters applied to the quick order's product list in step with the preferences
 * and with the tag views on the screen. The product-group filter depends on the public
 * grupoProduto field, and each other filter depends on its own boolean preference. Every change
 * redraws the tags. setActivity is needed before any tag can be drawn, and setPesquisar supplies
 * the search that runs after a tag is removed. inicializar then loads the current state.
 */
package br.com.fennofen.demander.negocio.pedidorapido;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actPedidoRapido;
import br.com.fennofen.demander.dominio.sqlite.model.GrupoProduto;
import br.com.fennofen.demander.infraestrutura.util.Preferences;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The filters applied to the quick order's product list. They are shown as tags in the screen's
 * llFiltrosPedidoRapido container; touching a tag removes that filter and searches again.
 */
public class CtrlFiltrosPedidoRapido {
    public GrupoProduto grupoProduto;

    private actPedidoRapido activity;
    private Runnable pesquisar;
    /**
     * The LinkedHashSet keeps filters in the order they were added, which is the order the tags
     * are drawn in, and ignores a filter added twice.
     */
    private final Set<FiltroPedidoRapido> filtrosAplicados = new LinkedHashSet<>();

    public CtrlFiltrosPedidoRapido setActivity(actPedidoRapido activity) {
        this.activity = activity;
        return this;
    }

    public CtrlFiltrosPedidoRapido setPesquisar(Runnable pesquisar) {
        this.pesquisar = pesquisar;
        return this;
    }

    public CtrlFiltrosPedidoRapido inicializar() {
        carregarFiltrosAplicados();
        return this;
    }

    public Set<FiltroPedidoRapido> getFiltrosAplicados() {
        // Returns the live set; changing it directly updates neither the preferences nor the tags.
        return filtrosAplicados;
    }

    /**
     * Rebuilds the applied filters from the preferences and the chosen group.
     */
    public void carregarFiltrosAplicados() {
        filtrosAplicados.clear();
        for (FiltroPedidoRapido filtro : FiltroPedidoRapido.values()) {
            if (filtro.getPreferencia() != null && Preferences.getPreferenceAsBoolean(filtro.getPreferencia()))
                filtrosAplicados.add(filtro);
        }
        // The group has no preference, so it is applied only while grupoProduto is set; assign
        // that field before calling this method.
        if (grupoProduto != null)
            filtrosAplicados.add(FiltroPedidoRapido.grupoProduto);
        exibirFiltros();
    }

    public void adicionarFiltro(FiltroPedidoRapido filtro) {
        // Unlike removerFiltro, this method does not run pesquisar.
        if (filtro.getPreferencia() != null)
            Preferences.SavePreference(filtro.getPreferencia(), true);
        filtrosAplicados.add(filtro);
        exibirFiltros();
    }

    public void removerFiltro(FiltroPedidoRapido filtro) {
        if (filtro.getPreferencia() != null)
            Preferences.SavePreference(filtro.getPreferencia(), false);
        // Clearing the field keeps a later carregarFiltrosAplicados from adding the group filter
        // back.
        if (filtro == FiltroPedidoRapido.grupoProduto)
            grupoProduto = null;
        filtrosAplicados.remove(filtro);
        exibirFiltros();
        if (pesquisar != null)
            pesquisar.run();
    }

    private void exibirFiltros() {
        // Without an activity or the container view nothing is drawn, but the set has already been
        // updated.
        if (activity == null)
            return;
        ViewGroup container = activity.findViewById(R.id.llFiltrosPedidoRapido);
        if (container == null)
            return;
        container.removeAllViews();
        for (FiltroPedidoRapido filtro : filtrosAplicados) {
            TextView tag = new TextView(activity);
            String descricao = activity.getString(filtro.getIdDescricao());
            if (filtro == FiltroPedidoRapido.grupoProduto && grupoProduto != null)
                descricao = String.format("%s: %s", descricao, grupoProduto.getDescricao());
            tag.setText(String.format("%s  \u2715", descricao));
            // 6 dp in pixels; e.g. a density of 2.0 gives 12 px on the sides and 6 px at the top
            // and bottom.
            int padding = (int) (6 * activity.getResources().getDisplayMetrics().density);
            tag.setPadding(padding, padding / 2, padding, padding / 2);
            // The lambda captures this filter, so a touch removes it, redraws the tags and
            // searches again.
            tag.setOnClickListener(v -> removerFiltro(filtro));
            container.addView(tag);
        }
        container.setVisibility(filtrosAplicados.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
