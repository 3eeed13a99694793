/*
 * Holds the two flags that UcSalvaAtualizacaoCadastral reads together. A customer edit is held for
 * approval only when both are true, and a missing record behaves as if both were false.
 */
package br.com.fennofen.demander.negocio.atualizacao_cadastral.model;

import io.realm.RealmObject;

/**
 * Company setting of the registration update module (one record, downloaded by the sync).
 */
public class ConfigAtualizacaoCadastral extends RealmObject {

    private boolean moduloConfigurado;
    private boolean exigeAprovacao;

    public boolean isModuloConfigurado() {
        return moduloConfigurado;
    }

    public void setModuloConfigurado(boolean moduloConfigurado) {
        this.moduloConfigurado = moduloConfigurado;
    }

    public boolean isExigeAprovacao() {
        return exigeAprovacao;
    }

    public void setExigeAprovacao(boolean exigeAprovacao) {
        this.exigeAprovacao = exigeAprovacao;
    }
}
