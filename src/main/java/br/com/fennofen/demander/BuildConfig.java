package br.com.fennofen.demander;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.fennofen.demander2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "demander_2_producao";
  public static final int VERSION_CODE = 50340002;
  public static final String VERSION_NAME = "5.34.2";

  public static final boolean DESABILITAR_DEMO = false;

  public static final String EMPRESA = "FENNOFEN";

  public static final String HOST = "https://mobile.vendas.example/app/producao/webservice/";
    // URL que será utilizada para geração do PDF
  public static final String HOST_GERACAO_PDF_ONLINE = "https://android.vendas.example/gerarpdf";
  public static final String HOST_SISTEMA = "https://android.vendas.example/";

  public static final String HOST_INSIDE_MOBILE = "https://inside-mobile.vendas.example/";

  public static final String HOST_IMG = "http://s3-sa-east-1.amazonaws.com/logotipos-app/";
  public static final String HOST_UPLOAD_FOTO_EVENTO = "https://mobile.vendas.example/app/producao/webservice/integracao/empresa/upload_foto_evento.php";

  public static final String HOST_DOWNLOAD_FOTO_EVENTO = "http://s3-sa-east-1.amazonaws.com/fotos-evento/";

  // URL das fotos dos campos auxiliares
  public static final String HOST_FOTOS_CAMPOS_AUXILIAR = "https://s3-sa-east-1.amazonaws.com/fotos-campos-auxiliares/";

    // Host dos testes automatizados
  public static final String HOST_TESTES_AUTOMATIZADOS = "https://android.vendas.example/ws/CEnarios_testes_automatizados_mobile?";

    // Endereço para onde será enviado os resultados da execução dos cenários de teste automatizado
  public static final String HOST_DASHBOARD_TESTES_AUTOMATIZADOS = "https://android.vendas.example/ws/resultado-mobile-emissao-pedido";

    // Configuração para Anexos dos Campos Auxiliares
  public static final String HOST_BUCKET_ANEXOS_CAMPOS_AUXILIARES = "https://anexos-campos-auxiliares.s3.sa-east-1.amazonaws.com/";

  public static final boolean IN_MEMORY = false;

    //Indica se o Host vai ou não ser exibido
  public static final boolean EXIBIR_HOST = false;

  public static final String AMBIENTE = "PRODUCAO2";

    // E-mail do DEMO
  public static final String EMAIL_DEMO = "app@vendas.example";
}
