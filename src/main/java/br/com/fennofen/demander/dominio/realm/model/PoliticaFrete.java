/*
 * Stores a freight policy in Realm and picks the one that applies to an order. obterPoliticaFrete
 * opens a Realm and walks the active policies of the freight type in id order. It drops each
 * policy whose branch or region is filled in and differs from the one given, scores the rest, and
 * returns a detached copy of the best, which stays usable after the Realm closes. vazio decides
 * what counts as blank, and a blank branch or region acts as a wildcard. The other members are
 * field accessors, plus temValorMinimoFrete, which treats a missing or non-positive minimum as no
 * minimum.
 */
package br.com.fennofen.demander.dominio.realm.model;

import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Freight policy for a freight type, optionally narrowed to a branch and/or a customer region:
 * suggested carrier (which it may lock), whether the redespacho carrier is required, minimum
 * freight value and suggested freight percentage.
 */
public class PoliticaFrete extends RealmObject {

    @PrimaryKey
    private int idPoliticaFrete;
    private String uid;
    private String codTipoFrete;
    private String codFilialUnidade;
    private String codRegiao;
    private String codTransportadora;
    private boolean bloqueiaTransportadora;
    private boolean exigeTransportadoraRedespacho;
    private Double valorMinimoFrete;
    private double percentualFreteSugerido;
    /**
     * Newly built policies start active, and obterPoliticaFrete only looks at active ones.
     */
    private boolean ativo = true;

    /**
     * The active policy of the freight type that fits the branch and region. A policy without a
     * branch (or region) fits any; among those that fit, the one that names more of them wins
     * (branch counts more than region). Returns an unmanaged copy, or null when none fits.
     */
    public static PoliticaFrete obterPoliticaFrete(String codFilialUnidade, String codRegiao, String codTipoFrete) {
        // With no freight type nothing can match, so this returns before opening a Realm.
        if (codTipoFrete == null) {
            return null;
        }
        // try-with-resources closes the Realm on return, and managed objects read from it are
        // invalid after that, so the winner is copied on the way out.
        try (Realm realm = RealmUtils.getRealm()) {
            PoliticaFrete escolhida = null;
            // Starts below the lowest possible score of 0, so the first policy that fits is taken
            // even if it names neither branch nor region.
            int pontosEscolhida = -1;
            for (PoliticaFrete politica : realm.where(PoliticaFrete.class)
                    .equalTo("codTipoFrete", codTipoFrete)
                    .equalTo("ativo", true)
                    .sort("idPoliticaFrete")
                    .findAll()) {
                // Branch adds 2 and region adds 1, so scores run from 0 to 3 and a branch-only
                // policy beats a region-only one. Example: branch "01" and region "SUL" against A
                // (blank, blank)=0, B (blank, "SUL")=1 and C ("01", blank)=2 picks C.
                int pontos = 0;
                if (!vazio(politica.codFilialUnidade)) {
                    // equals is called on the policy's value, so a null argument never matches a
                    // policy whose branch is filled in; that policy is skipped.
                    if (!politica.codFilialUnidade.equals(codFilialUnidade)) continue;
                    pontos += 2;
                }
                if (!vazio(politica.codRegiao)) {
                    if (!politica.codRegiao.equals(codRegiao)) continue;
                    pontos += 1;
                }
                // Strict greater-than keeps the earlier of two equal scores, and the results are
                // sorted by idPoliticaFrete, so a tie goes to the lowest id.
                if (pontos > pontosEscolhida) {
                    escolhida = politica;
                    pontosEscolhida = pontos;
                }
            }
            return escolhida == null ? null : realm.copyFromRealm(escolhida);
        }
    }

    /**
     * Null, empty and whitespace-only values all count as blank.
     */
    private static boolean vazio(String valor) {
        return valor == null || valor.trim().isEmpty();
    }

    /**
     * The boxed Double may be null; null, zero and negative values all report that there is no
     * minimum.
     */
    public boolean temValorMinimoFrete() {
        return valorMinimoFrete != null && valorMinimoFrete > 0;
    }

    public int getIdPoliticaFrete() {
        return idPoliticaFrete;
    }

    public void setIdPoliticaFrete(int idPoliticaFrete) {
        this.idPoliticaFrete = idPoliticaFrete;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCodTipoFrete() {
        return codTipoFrete;
    }

    public void setCodTipoFrete(String codTipoFrete) {
        this.codTipoFrete = codTipoFrete;
    }

    public String getCodFilialUnidade() {
        return codFilialUnidade;
    }

    public void setCodFilialUnidade(String codFilialUnidade) {
        this.codFilialUnidade = codFilialUnidade;
    }

    public String getCodRegiao() {
        return codRegiao;
    }

    public void setCodRegiao(String codRegiao) {
        this.codRegiao = codRegiao;
    }

    public String getCodTransportadora() {
        return codTransportadora;
    }

    public void setCodTransportadora(String codTransportadora) {
        this.codTransportadora = codTransportadora;
    }

    public boolean getBloqueiaTransportadora() {
        return bloqueiaTransportadora;
    }

    public void setBloqueiaTransportadora(boolean bloqueiaTransportadora) {
        this.bloqueiaTransportadora = bloqueiaTransportadora;
    }

    public boolean getExigeTransportadoraRedespacho() {
        return exigeTransportadoraRedespacho;
    }

    public void setExigeTransportadoraRedespacho(boolean exigeTransportadoraRedespacho) {
        this.exigeTransportadoraRedespacho = exigeTransportadoraRedespacho;
    }

    public Double getValorMinimoFrete() {
        return valorMinimoFrete;
    }

    public void setValorMinimoFrete(Double valorMinimoFrete) {
        this.valorMinimoFrete = valorMinimoFrete;
    }

    public double getPercentualFreteSugerido() {
        return percentualFreteSugerido;
    }

    public void setPercentualFreteSugerido(double percentualFreteSugerido) {
        this.percentualFreteSugerido = percentualFreteSugerido;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }
}
