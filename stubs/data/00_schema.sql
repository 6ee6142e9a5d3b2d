-- Stand-in server data: the schema of the in-memory database.
create table USERS(ID int primary key, LOGIN varchar(32) unique, NAME varchar(80), EMAIL varchar(80), MANAGER boolean default false);
create table CODE_TAB(TAB varchar(32), C0 varchar(40), C1 varchar(80), C2 varchar(80), C3 varchar(80), C4 varchar(80));
create table MAIL(ID int auto_increment primary key, RECIPIENTS varchar(400), SUBJECT varchar(200), CONTENT varchar(2000));
-- stored documents: one row per document, one row per non-empty field (path relative to the document)
create table DOC(ID int auto_increment primary key, DOC_TYPE varchar(80), STATUS varchar(40));
create table DOC_FIELD(DOC_ID int, SEQ int, PATH varchar(200), KIND char(1), VAL varchar(4000));
-- what a final action does on the server: STORE, REGISTER (store with the next registration number) or DELETE
create table OPERATION_EFFECT(DOC varchar(80), OP int, EFFECT varchar(10), STATUS varchar(40));
create table REG_SERIES(DOC varchar(80) primary key, SER varchar(1));
create table REG_COUNTER(DOC varchar(80), YEA varchar(4), NBR int, primary key (DOC, YEA));
