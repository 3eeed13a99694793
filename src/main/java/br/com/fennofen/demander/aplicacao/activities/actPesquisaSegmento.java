/*
 * Supplies the list for the shared simple-choice screen, which calls listar with the typed text
 * and shows each segment through codigo and descricao. Realm is used only to load every active
 * segment ordered by description. The code restriction from the extra and the typed-text test are
 * then applied in memory while copying matches into a new list.
 */
package br.com.fennofen.demander.aplicacao.activities;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.actEscolhaSimples;
import br.com.fennofen.demander.dominio.realm.model.Segmento;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picker of the active segments, limited to the codes in the extra "segmento" (comma separated)
 * when it has any; callers read "codigo" (the segment's code) and "descricao".
 */
public class actPesquisaSegmento extends actEscolhaSimples<Segmento> {

    @Override
    protected List<Segmento> listar(String texto) {
        // The extra is trimmed first, so a value of only blanks counts as no restriction.
        String filtro = extraTexto("segmento").trim();
        // The regex also removes blanks around each comma, e.g. "01 , 02" becomes ["01", "02"];
        // null rather than an empty list means "accept every code".
        List<String> codigos = filtro.isEmpty() ? null : Arrays.asList(filtro.split("\\s*,\\s*"));
        List<Segmento> segmentos = new ArrayList<>();
        try (Realm realm = RealmUtils.getRealm()) {
            for (Segmento s : realm.copyFromRealm(realm.where(Segmento.class).equalTo("ativo", true).sort("descricao").findAll())) {
                // A segment must pass both tests; contem receives the description and the code, so
                // the typed text is checked against both fields.
                if ((codigos == null || codigos.contains(s.getCodSegmento())) && contem(texto, s.getDescricao(), s.getCodSegmento())) {
                    segmentos.add(s);
                }
            }
        }
        return segmentos;
    }

    @Override
    protected String codigo(Segmento segmento) {
        return segmento.getCodSegmento();
    }

    @Override
    protected String descricao(Segmento segmento) {
        return segmento.getDescricao();
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.segmento);
    }
}
