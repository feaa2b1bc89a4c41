CREATE TABLE exam (code TEXT PRIMARY KEY, wfnr TEXT, fkje TEXT, wftk TEXT, cfyj TEXT, jfz TEXT);
INSERT INTO exam VALUES ('1625', '驾驶机动车违反道路交通信号灯通行的', '200', '《法》第38条', '《法》第90条', '6');
INSERT INTO exam VALUES ('1039', '机动车违反规定停放、临时停车，驾驶人不在现场，妨碍其他车辆、行人通行的', '150', '《法》第56条', '《法》第93条', '0');
INSERT INTO exam VALUES ('1636', '驾驶机动车不按交通信号灯指示通行的', '200', '《法》第38条', '《法》第90条', '3');
INSERT INTO exam VALUES ('1301', '驾驶机动车超过规定时速未达20%的', '200', '《法》第42条', '《法》第90条', '3');
INSERT INTO exam VALUES ('1208', '驾驶机动车不按规定车道行驶的', '100', '《条例》第44条', '《法》第90条', '2');
INSERT INTO exam VALUES ('6011', '驾驶人未按规定使用安全带的', '50', '《法》第51条', '《法》第90条', '2');
