package br.com.fennofen.demander.dominio.realm.model;

import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Tax rates (IPI, ICMS, ICMS ST) of a product's fiscal classification (NCM) for a destination
 * state, downloaded by the sync.
 */
public class TributacaoConfig extends RealmObject {

    @PrimaryKey
    private String uniqueId;
    private String codNCM;
    private String codProduto;
    private String ufDestino;
    private double aliquotaIPI;
    private double aliquotaICMS;
    private double aliquotaIcmsSt;

    /**
     * The rates that apply to the product in the order.
     */
    public static TributacaoConfig obter(Realm realm, Pedido pedido, Produto produto) {
        throw new UnsupportedOperationException("issue 7");
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getCodNCM() {
        return codNCM;
    }

    public void setCodNCM(String codNCM) {
        this.codNCM = codNCM;
    }

    public String getCodProduto() {
        return codProduto;
    }

    public void setCodProduto(String codProduto) {
        this.codProduto = codProduto;
    }

    public String getUfDestino() {
        return ufDestino;
    }

    public void setUfDestino(String ufDestino) {
        this.ufDestino = ufDestino;
    }

    public double getAliquotaIPI() {
        return aliquotaIPI;
    }

    public void setAliquotaIPI(double aliquotaIPI) {
        this.aliquotaIPI = aliquotaIPI;
    }

    public double getAliquotaICMS() {
        return aliquotaICMS;
    }

    public void setAliquotaICMS(double aliquotaICMS) {
        this.aliquotaICMS = aliquotaICMS;
    }

    public double getAliquotaIcmsSt() {
        return aliquotaIcmsSt;
    }

    public void setAliquotaIcmsSt(double aliquotaIcmsSt) {
        this.aliquotaIcmsSt = aliquotaIcmsSt;
    }
}
