if (typeof jrjapp == 'undefined') {
    var jrjapp = {
        getMyStocks: function () {
            return prompt('getMyStocks', '');
        },
        addToMyStocks: function (stockCode, stockName) {
            prompt('addToMyStocks', JSON.stringify({stockCode: stockCode, stockName: stockName}));
            return false;
        },
        delFromMyStocks: function (stockCode, stockName) {
            prompt('delFromMyStocks', JSON.stringify({stockCode: stockCode, stockName: stockName}));
        },
        doComment: function (appId, newsId, commentId, replyToid, replyToName) {
            prompt('doComment', JSON.stringify({appId: appId, newsId: newsId, commentId: commentId, replyToid: replyToid, replyToName: String(replyToName)}));
        },
        shareTo: function (title, summary, targetUrl, imageUrl) {
            prompt('shareTo', JSON.stringify({title: title, summary: summary, targetUrl: targetUrl, imageUrl: imageUrl}));
        },
        h5SendTitle: function (title) {
            prompt('h5SendTitle', JSON.stringify({title: title}));
        },
        setRightBtn: function (title, url) {
            prompt('setRightBtn', JSON.stringify({title: title, url: url}));
        },
        setCommentResult: function (resultCode, message) {
            prompt('setCommentResult', JSON.stringify({resultCode: resultCode, message: message}));
        },
        getFontSize: function () {
            return parseInt(prompt('getFontSize', ''));
        },
        getUserId: function () {
            return prompt('getUserId', '');
        },
        getUserName: function () {
            return prompt('getUserName', '');
        },
        addFavorites: function (title, url, fid, type) {
            prompt('addFavorites', JSON.stringify({title: title, url: url, fid: fid, type: type}));
        },
        delFavorites: function (fid, type) {
            prompt('delFavorites', JSON.stringify({fid: fid, type: type}));
        },
        onHtmlResize: function (width, height, from) {
            prompt('onHtmlResize', JSON.stringify({width: width, height: height, from: from}));
        },
        getRequestHeaderValue: function (headkey) {
            return prompt('getRequestHeaderValue', JSON.stringify({headkey: headkey}));
        },
        oldContent: function () {
            prompt('oldContent', '');
        }
    };
}
