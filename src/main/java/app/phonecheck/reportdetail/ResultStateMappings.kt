package app.phonecheck.reportdetail
