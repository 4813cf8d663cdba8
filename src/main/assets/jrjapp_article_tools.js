var jrjapp_article_tools = {
    getHtmlHeight: function (from) {
        jrjapp.onHtmlResize(document.body.scrollWidth, document.body.scrollHeight, from);
    },
    isOldContent: function () {
        if (typeof JAppPL != 'undefined') {
            jrjapp.oldContent();
        }
    }
};
if (typeof domChanged == 'undefined') {
    var domChanged = function () {
        jrjapp_article_tools.getHtmlHeight('dom');
    };
}
